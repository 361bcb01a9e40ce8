/*
 * Enum singleton that stores the logged-in Student as JSON in a DataKeeper store named "config",
 * under key "user_config", encoded with Base64Cipher. init must run before setStudent, which uses
 * dataKeeper unchecked; getStudent checks for null instead.
 */
package zalrevo.jalmetec.com.zalrevo.sign.up;

import android.content.Context;
import android.text.TextUtils;

import com.jalmetec.rephael.solardroid.datakeeper.DataKeeper;
import com.jalmetec.rephael.solardroid.datakeeper.cipher.Base64Cipher;
import com.jalmetec.rephael.solardroid.utils.Logger;

import zalrevo.jalmetec.com.zalrevo.data.remote.http.response.Student;

public enum UserInfoHolder {
    INSTANCE;

    private Student student;
    public static final String CONFIG = "config";
    public static final String USER_CONFIG = "user_config";
    private DataKeeper dataKeeper;

    public void init(Context context) {
        dataKeeper =new DataKeeper(context, CONFIG);
    }

    public void setStudent(Student student) {
            Logger.e("student--->",student.toString());
            dataKeeper.put(USER_CONFIG, Student.toJson(student),new Base64Cipher());
    }
    public Student getStudent() {
        // When nothing is stored, or init has not run, the last decoded Student in the field is
        // returned, which is null until a read succeeds.
        if(dataKeeper != null && !TextUtils.isEmpty((String)dataKeeper.get(USER_CONFIG, new Base64Cipher()))){
            student =Student.toStudent((String)dataKeeper.get(USER_CONFIG, new Base64Cipher()));
        }
        return student;
    }
}
