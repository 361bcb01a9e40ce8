/*
 * Shared constants for the lesson screens. These are string event codes for in-class broadcasts
 * and log events, keys for local storage, timer values, IM credentials and permission request
 * codes.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

public class Constant {

    //课程广播  start
    public static final String NO_VOICE = "10000";
    /**
     * Codes are compared as strings and are not declared in numeric order. For example, 10014
     * comes last and 10006 follows 10007, so look codes up by value.
     */
    public static final String KEEP_SILENCE = "10001";//请保持安静
    public static final String SPEAK_ALOUD = "10002";//请大声朗读
    public static final String KEEP_IT_DOWN = "10003";//坚持下去
    public static final String SPEAK_PRAISE = "10004";//我当然可以了
    public static final String CLOSE_LIGHT = "10007";//看这里
    public static final String OPEN_LIGHT = "10006";//这个单词马上要出场了
    public static final String TEACHER_GRADE = "10008";//一起为老师鼓掌
    public static final String USER_JOINED = "10011";
    public static final String STUDENT_ENTER = "10012";
    public static final String TEACHER_ENTER = "10013";
    public static final String MANAGER_ENTER = "10015";
    public static final String MANAGER_LEAVE = "10016";
    public static final String COURSE_ENT = "10017";
    public static final String SHOW_NEXT_WORD_ACK = "10018";
    public static final String TEACHER_LEAVE = "10014";
    //课程广播  end

    //log  广播
    //老师进入
    public static final String LOG_TEACHER_JOIN = "2002";
    //老师离开房间
    public static final String LOG_TEACHER_LEAVE = "2001";
    //学生进入房间
    public static final String LOG_STUDENT_ONLINE = "1003";
    //学生离开房间
    public static final String LOG_STUDENT_LEAVE = "1004";
    //后台运行中的课程
    public static final String PROGRESS_RUNING_BACKTASK = "1005";
    //课程恢复中
    public static final String PROGRESS_RESUME = "1006";
    //结束课程
    public static final String PROGRESS_DESTORY = "1007";
    //断网
    public static final String WIFI_DISCONNECTION = "1009";
    //连网
    public static final String WIFI_CONNECTION = "1008";


    //聊天本地  保存和读取对应的key表示  start
    public static final String UPDATE_CLASS_INFO = "update_class_info";
    /**
     * Its use is not shown here. Only its value is fixed.
     */
    public static final String BODY = "2";

    //定时器进度 （START_COURSE+UPDATE_CIRCLE） ~ WAIT_COURSE;
    //WAIT_COURSE~START_COURSE  渐变为透明白
    public static final int START_COURSE = 863;
    /**
     * With these values, START_COURSE+UPDATE_CIRCLE is 1608, so the ranges in the comment above
     * run from 1608 to 915 and then from 915 to 863.
     */
    public static final int UPDATE_CIRCLE = 745;
    public static final int WAIT_COURSE = 915;
    public static final String CATCH_FILEURL = "CATCH_DATA";
    //聊天本地  保存和读取对应的key表示  end

    //起始时间至最小范围  线程计时
    public static final int MIN_LIMIT = 187;
    /**
     * It must not clash with any other what code that the same timer Handler receives.
     */
    public static final int HANDLER_MESSAGE = 161;//计时handler 传递消息用

    public final static String CHECK_VERSION_RECIVER = "CHECK_VERSION_RECIVER";


    //ecCloud  im appkey  token
    public static final String ECDEVICE_TOKEN =  "YOUR_ECDEVICE_TOKEN";
    public static final String ECDEVICE_APPKEY =  "YOUR_ECDEVICE_APPKEY";


    //权限请求
    public static final int CAMERA_PERMISSON_REQUEST_CODE = 0;
    /**
     * These two request codes must stay distinct so that permission results can be told apart.
     */
    public static final int AUDIO_RECORD_PERMISSION_REQUEST_CODE = 1;

}
