// Stand-in for the app's backend (a local test server, not the real one).
// Accounts and profile: login, SMS codes, register, password reset, log off, profile, head
// picture upload, languages, phone binding, organizations and invitation codes.
package zalrevo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import zalrevo.server.Api.Fail;
import zalrevo.server.Api.Handler;
import zalrevo.server.Api.Part;
import zalrevo.server.Api.Req;
import zalrevo.server.Store.Language;
import zalrevo.server.Store.OrgLink;
import zalrevo.server.Store.Organization;
import zalrevo.server.Store.Student;

final class AccountHandlers {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final int CODE_SECONDS = 600;

    private final Store st;

    AccountHandlers(Store st) {
        this.st = st;
    }

    void addRoutes(Map<String, Handler> routes) {
        routes.put(Api.key("api/Student/Account/Login"), this::login);
        routes.put(Api.key("api/Common/SendCode"), this::sendCode);
        routes.put(Api.key("api/Common/VerifyCode"), this::verifyCode);
        routes.put(Api.key("api/Student/Account/Register"), this::register);
        routes.put(Api.key("api/Student/Account/ForgotPwd"), this::forgotPwd);
        routes.put(Api.key("api/Student/Account/LogOff"), r -> null);
        routes.put(Api.key("api/Student/PersonalCenter/UserInformation"), this::userInformation);
        routes.put(Api.key("Api/Student/PersonalCenter/UpdateUserInformation"), this::updateUserInformation);
        routes.put(Api.key("File/UploadHeadPicture"), this::uploadHeadPicture);
        routes.put(Api.key("Api/Common/PersonalCenter/LanguageList"), this::languageList);
        routes.put(Api.key("Api/Student/PersonalCenter/SetTargetLanguage"), r -> setLanguage(r, true));
        routes.put(Api.key("Api/Student/PersonalCenter/SetSourceLanguage"), r -> setLanguage(r, false));
        routes.put(Api.key("Api/Student/PersonalCenter/BindingPhone"), this::bindingPhone);
        routes.put(Api.key("api/Student/PersonalCenter/UserOrganization"), this::userOrganization);
        routes.put(Api.key("api/Student/Relationship/BindOrganization"), this::bindOrganization);
        routes.put(Api.key("api/Student/Account/InviteFriend"), r -> st.user(r).invitationCode);
        routes.put(Api.key("api/Student/Account/ConfirmInvitation"), this::confirmInvitation);
    }

    // ---- login, codes, register, password ----

    private Object login(Req r) throws Fail {
        Student s = r.integer(0, "LoginType") == 0 ? byPassword(r) : byExternalAccount(r);
        return Api.obj("AuthorizeToken", UUID.randomUUID().toString().replace("-", ""), "UserId", s.userId,
                "StudentNo", s.studentNo, "TypeInvitationCodeAllowed", s.invitedBy == null);
    }

    private Student byPassword(Req r) throws Fail {
        Student s = st.studentByPhone(r.need("LoginName"));
        if (s == null) {
            throw new Fail(Api.ACCOUNT_NOT_FOUND, "账号不存在 (no account with this phone number)");
        }
        if (!s.password.equals(r.str("Password"))) {
            throw new Fail(Api.WRONG_PASSWORD, "密码错误 (wrong password)");
        }
        return s;
    }

    /** A third-party login: the student with this external id, made from the request the first time. */
    private Student byExternalAccount(Req r) throws Fail {
        String id = r.need("ExternalAccountId");
        for (Student s : st.students.values()) {
            if (id.equals(s.externalAccountId)) {
                return s;
            }
        }
        Student s = newStudent(null, null);
        s.externalAccountId = id;
        s.englishName = Objects.toString(r.str("NickName"), "");
        s.picUrl = Objects.toString(r.str("HeadPictureUrl"), "");
        s.gender = r.integer(0, "Gender");
        return s;
    }

    private Object sendCode(Req r) throws Fail {
        String phone = r.need("MobileNo");
        int purpose = r.integer(0, "Purpose");
        if (purpose == 2 && st.studentByPhone(phone) == null) {
            throw new Fail(Api.ACCOUNT_NOT_FOUND, "该手机号未注册 (no account with this phone number)");
        }
        String code = String.format(Locale.ROOT, "%06d", st.random.nextInt(1_000_000));
        st.codes.put(phone + "|" + purpose, new Store.Code(code, st.now() + CODE_SECONDS));
        // The code is printed to this test server's console rather than sent as an SMS, so it has
        // to be read from there to register or reset a password.
        st.console.println("SMS to " + phone + ": " + code);
        st.console.flush();
        return null;
    }

    private Object verifyCode(Req r) throws Fail {
        String phone = r.need("PhoneNumber");
        String code = r.need("ValidateCode");
        for (Map.Entry<String, Store.Code> e : st.codes.entrySet()) {
            if (e.getKey().startsWith(phone + "|") && valid(e.getValue(), code)) {
                return null;
            }
        }
        throw new Fail(Api.WRONG_CODE, "验证码错误或已过期 (wrong or expired code)");
    }

    private Object register(Req r) throws Fail {
        String phone = r.need("MobileNo");
        if (st.studentByPhone(phone) != null) {
            throw new Fail(Api.ALREADY_REGISTERED, "该手机号已注册 (this phone number is already registered)");
        }
        String password = r.need("Pwd");
        useCode(phone, 1, r.need("ValidateCode"));
        Student s = newStudent(phone, password);
        s.boundPhone = phone;
        return null;
    }

    private Object forgotPwd(Req r) throws Fail {
        String phone = r.need("MobileNo");
        Student s = st.studentByPhone(phone);
        if (s == null) {
            throw new Fail(Api.ACCOUNT_NOT_FOUND, "该手机号未注册 (no account with this phone number)");
        }
        String password = r.need("NewPwd");
        useCode(phone, 2, r.need("ValidateCode"));
        s.password = password;
        return null;
    }

    private boolean valid(Store.Code c, String code) {
        return c != null && c.code.equals(code) && st.now() <= c.expires;
    }

    private void useCode(String phone, int purpose, String code) throws Fail {
        if (!valid(st.codes.get(phone + "|" + purpose), code)) {
            throw new Fail(Api.WRONG_CODE, "验证码错误或已过期 (wrong or expired code)");
        }
        st.codes.remove(phone + "|" + purpose);
    }

    private Student newStudent(String phone, String password) {
        Student s = new Student();
        s.userId = UUID.randomUUID().toString();
        s.phone = phone;
        s.password = password;
        int no = 100001;
        for (Student x : st.students.values()) {
            no = Math.max(no, Integer.parseInt(x.studentNo) + 1);
        }
        s.studentNo = String.valueOf(no);
        do {
            s.invitationCode = "ZR" + (1000 + st.random.nextInt(9000));
        } while (st.studentByInvitationCode(s.invitationCode) != null);
        st.students.put(s.userId, s);
        return s;
    }

    // ---- profile ----

    private Object userInformation(Req r) throws Fail {
        Student s = st.user(r);
        int reviewed = 0;
        for (Store.Review v : st.reviews) {
            if (v.user.equals(s.userId)) {
                reviewed += v.reviewTimes;
            }
        }
        return Api.obj(
                "TargetLanguage", languageName(s.targetLanguage),
                "SourceLanguage", languageName(s.sourceLanguage),
                "Phone", s.boundPhone,
                "EnglishName", s.englishName,
                "ChineseName", s.chineseName,
                "Gender", s.gender,
                "PicUrl", s.picUrl,
                "Birthday", s.birthday,
                "IsPush", s.isPush,
                "ClassNumber", st.attended(s),
                "ReviewNumber", reviewed,
                "CourseTicketCount", st.lessonsLeft(s));
    }

    /**
     * Fields that are sent replace the stored ones; an empty Birthday (epoch seconds), a null field or
     * a Phone that is no phone number keeps the old value.
     */
    private Object updateUserInformation(Req r) throws Fail {
        Student s = st.user(r);
        String birthday = r.str("Birthday");
        if (birthday != null && !birthday.isEmpty()) {
            s.birthday = birthday;
        }
        String english = r.str("EnglishName");
        String chinese = r.str("ChineseName");
        if (english != null) {
            s.englishName = english.trim();
        }
        if (chinese != null) {
            s.chineseName = chinese.trim();
        }
        s.gender = r.integer(s.gender, "Gender");
        String pic = r.str("PicUrl");
        if (pic != null) {
            s.picUrl = pic.trim();
        }
        String phone = r.str("Phone");
        if (phone != null && PHONE.matcher(phone.trim()).matches()) {
            s.boundPhone = phone.trim();
        }
        return null;
    }

    /** The multipart part "File" (sent as image/jpg); answers the URL it is served at. */
    private Object uploadHeadPicture(Req r) throws Fail {
        Part p = r.parts.get("File");
        if (p == null || p.data.length == 0) {
            throw new Fail(Api.NO_FILE, "没有收到图片 (no file part named File)");
        }
        String name = st.newId("head") + ".jpg";
        st.files.put(name, new Store.StoredFile(p.contentType, p.data));
        return st.fileUrl(name);
    }

    // ---- languages, phone ----

    private Object languageList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Language l : st.languages.values()) {
            out.add(Api.obj("LanguageId", l.id, "Name", l.name));
        }
        return out;
    }

    private Object setLanguage(Req r, boolean target) throws Fail {
        Student s = st.user(r);
        String id = r.need(target ? "TargetLanguageId" : "SourceLanguageId");
        if (target) {
            s.targetLanguage = id;
        } else {
            s.sourceLanguage = id;
        }
        return null;
    }

    private String languageName(String id) {
        Language l = id == null ? null : st.languages.get(id);
        return l == null ? "" : l.name;
    }

    private Object bindingPhone(Req r) throws Fail {
        Student s = st.user(r);
        s.boundPhone = r.need("Phone");
        return null;
    }

    // ---- organizations ----

    private Object userOrganization(Req r) throws Fail {
        Student s = st.user(r);
        List<Object> out = new ArrayList<>();
        for (OrgLink link : s.organizations) {
            Organization o = st.organizations.get(link.id);
            if (o != null) {
                out.add(Api.obj("LogoUrl", st.imageUrl(o.logo), "Name", o.name,
                        "Description", o.description, "Status", link.status));
            }
        }
        return out;
    }

    /** The scanned text is the organization id; the link waits until the organization accepts. */
    private Object bindOrganization(Req r) throws Fail {
        Student s = st.user(r);
        String id = r.need("OrganizationId");
        if (!st.organizations.containsKey(id)) {
            throw new Fail(Api.UNKNOWN_ORGANIZATION, "机构不存在 (unknown organization)");
        }
        for (OrgLink link : s.organizations) {
            if (link.id.equals(id)) {
                throw new Fail(Api.ORGANIZATION_ALREADY_BOUND, "已绑定该机构 (already bound to this organization)");
            }
        }
        OrgLink link = new OrgLink();
        link.id = id;
        link.status = "0";
        s.organizations.add(link);
        return null;
    }

    // ---- invitations ----

    private Object confirmInvitation(Req r) throws Fail {
        Student s = st.user(r);
        String code = r.need("ICode");
        Student owner = st.studentByInvitationCode(code);
        if (owner == null) {
            throw new Fail(Api.UNKNOWN_INVITATION_CODE, "邀请码无效 (unknown invitation code)");
        }
        if (owner == s) {
            throw new Fail(Api.OWN_INVITATION_CODE, "不能使用自己的邀请码 (this is your own invitation code)");
        }
        if (s.invitedBy != null) {
            throw new Fail(Api.INVITATION_ALREADY_USED, "已经使用过邀请码 (an invitation code was already used)");
        }
        s.invitedBy = owner.invitationCode;
        return null;
    }
}
