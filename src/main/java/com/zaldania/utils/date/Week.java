package com.zaldania.utils.date;

/**
 * Name: Week<br>
 * Desc: 表示星期的枚举
 */
public enum Week {
    /**
     * 星期日、周日、Sunday、Sun.
     */
    SUNDAY("星期天", "周日", "Sunday", "Sun.", 0, "日"),
    /**
     * 星期一、周一、Monday、Mon.
     */
    MONDAY("星期一", "周一", "Monday", "Mon.", 1, "一"),
    /**
     * 星期二、周二、Tuesday、Tues.
     */
    TUESDAY("星期二", "周二", "Tuesday", "Tues.", 2, "二"),
    /**
     * 星期三、周三、Wednesday、Wed.
     */
    WEDNESDAY("星期三", "周三", "Wednesday", "Wed.", 3, "三"),
    /**
     * 星期四、周四、Thursday、Thur.
     */
    THURSDAY("星期四", "周四", "Thursday", "Thur.", 4, "四"),
    /**
     * 星期五、周五、Friday、Fri.
     */
    FRIDAY("星期五", "周五", "Friday", "Fri.", 5, "五"),
    /**
     * 星期六、周六、Saturday、Sat.
     */
    SATURDAY("星期六", "周六", "Saturday", "Sat.", 6, "六");

    /**
     * 中文详细名称
     */
    String name_cn_detail;
    /**
     * 中文名称(简短版)
     */
    String name_cn;
    /**
     * 英文详细名称
     */
    String name_en;
    /**
     * 英文名称(简短版)
     */
    String name_enShort;
    /**
     * 数字代码
     */
    int number;

    /**
     * Single-character Chinese day name; unlike the other fields, it can be changed after
     * construction.
     */
    String name_cnShort;


    /**
     * 构造一个周的枚举<br>
     * 请参阅本枚举的注释块<br>
     *
     * @param name_cn_detail 中文详细名称
     * @param name_cn        中文名称(简短版)
     * @param name_en        英文详细名称
     * @param name_enShort   英文名称(简短版)
     * @param number         数字代码
     * @param name_cnShort   中文单字名称
     */
    private Week(String name_cn_detail, String name_cn, String name_en, String name_enShort, int number, String name_cnShort) {
        this.name_cn_detail = name_cn_detail;
        this.name_cn = name_cn;
        this.name_en = name_en;
        this.name_enShort = name_enShort;
        this.number = number;
        this.name_cnShort = name_cnShort;
    }

    /**
     * 取得中文详细名称.
     *
     * @return 中文详细名称
     */
    public String getChineseDetailName() {
        return this.name_cn_detail;
    }

    /**
     * 取得中文名称(简短版).
     *
     * @return 中文名称(简短版)
     */
    public String getChineseName() {
        return this.name_cn;
    }

    /**
     * 取得英文名称.
     *
     * @return 英文名称
     */
    public String getName() {
        return this.name_en;
    }

    /**
     * 取得英文名称名称(简短版).
     *
     * @return 英文名称(简短版)
     */
    public String getShortName() {
        return this.name_enShort;
    }

    /**
     * 取该周的对应的数字值<br>
     * 数字的取值范围在0~6之间.
     *
     * @return 该周对应的数字值
     */
    public int getNumber() {
        // SUNDAY is 0 and SATURDAY is 6, following declaration order, so the value equals
        // ordinal().
        return this.number;
    }


    public String getNameCnShort() {
        return name_cnShort;
    }

    /**
     * Enum constants are single shared instances, so this changes the short name for every user of
     * that day across the app.
     */
    public void setNameCnShort(String name_cnShort) {
        this.name_cnShort = name_cnShort;
    }
}
