package zalrevo.jalmetec.com.zalrevo.sign.in.helper;

/**
 * The register / forgot-password wizard's shared state: RegisterActivity, its three fragments and
 * RegisterPresenter pass the flow, the number, the code, the password and the countdown state
 * through these fields.
 */
public class VFCodeTimeHelper {
    /** "Regist" or "ForgotPwd", from RegisterActivity's intent. */
    public static String loadPwdOrReigstFlag;
    public static String errorInfoLog = "";
    public static String legalPhoneNum;
    public static String registPhoneNum;
    public static String registPassWordNum;
    public static String registVFCodeNum;
    public static boolean LegalVFCodeFlag;
    public static int synchronizeFlag;
    public static int synchronizeRegistFlag;
    public static int synchronizeForgotPwdFlag;
    public static int comeFromRegistPhoneNumFrgt;
    public static int excuteUpdateFlag;
    /** Time of the last send, in seconds since the epoch. */
    public static long baseTime;
    public static long clickCounts;
    public static boolean sendFlag;
    public static boolean sixtySecondsEnd;
}
