package zalrevo.jalmetec.com.zalrevo.mine.minehelper;

import android.os.Handler;

/**
 * Static fields used as process-wide state shared between screens. They keep their values until
 * the process restarts.
 */
public class MineHelper {

//获取当前登录学员的编辑个人信息的次数
    public static int editCount = -1;

    //学生生日 格式化
    public static String studentBirthday = "2016-09-11";


//完善孩子信息中生日选择器 被选中的时间传递用
    public static long SelectedMillisSeconds =0 ;
//存放activity中的handler 传递用
    public static Handler activityHandler;

//radio group 是否显示
    public static final int RADIO_GROUP_VISIBLE = 0x88;
    public static final int RADIO_GROUP_INVISIBLE= 0x66;

    //标记 我的界面是否显示 用于小组基本信息 这部分 逻辑展示用
    public static int mineFragmentIsShowing = -1;
    public static int exitFragmentFlag = -1;
    //标记 扫一扫 控制扫描之后逻辑
    public static int qrCodeActivityUsingOrgnization = -1;



}
