package info.androidx.lovelycalenf;

public class ConstApp {


    /**
     * Indexes 0, 1, 5 and 6 use the pale pink background and 2 to 4 use white. Any further index
     * must be added to every array in this class at the same position, because callers reuse one
     * index across them.
     */
    public static final String CALENDERBACKCOLOR[] ={"#FFF2F2","#FFF2F2","#ffffff","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};
    public static final String CALENDERLISTBACKCOLOR[] ={"#FFF2F2","#FFF2F2","#FAEBBC","#FAD1D1","#BECDFD","#FFF2F2","#FFF2F2"};
    /**
     * Holds the same seven values as CALENDERTITLESUNCOLOR, FONT_SUNCOLOR and TODAYTITLECOLOR.
     * They are separate array objects, so editing one leaves the others unchanged.
     */
    public static final String CALENDERTITLE_FONTCOLOR[] ={"#B35900","#8ABF00","#B5D900","#CC0000","#003378","#B45A6E","#6C4D73"};
    public static final String CALENDERTITLECOLOR[] ={"#8C8C8C","#8C8C8C","#8C8C8C","#8C8C8C","#8C8C8C","#8C8C8C","#8C8C8C"};

    public static final String FONT_WEEKTITLECOLOR[] ={"#ffffff","#ffffff","#FFF2F2","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};

    public static final String CALENDERTITLESUNCOLOR[] ={"#B35900","#8ABF00","#B5D900","#CC0000","#003378","#B45A6E","#6C4D73"};
    public static final String FONT_WEEKTITLESUNCOLOR[] ={"#ffffff","#ffffff","#000000","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};

    public static final String CALENDERTITLESATCOLOR[] ={"#664F2E","#664F2E","#664F2E","#664F2E","#664F2E","#664F2E","#664F2E"};
    public static final String FONT_WEEKTITLESATCOLOR[] ={"#ffffff","#ffffff","#FFF2F2","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};

    /**
     * Matches BUYMAINBACKCOLOR value for value, and an edit to one is not reflected in the other.
     */
    public static final String TODOCOLOR[] ={"#D9850E","#A7BF69","#FABC00","#FA6C6C","#136DE8","#FFBEBE","#B480BF"};
    public static final String ETCTODOCOLOR[] ={"#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF","#FAB4FF"};
    public static final String NOTODOCOLOR[] ={"#ffffff","#ffffff","#ffffff","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};
    public static final String NOCOLOR[] ={"#ffffff","#ffffff","#FAEBBC","#FADADA","#ffffff","#FFF2F2","#FFF2F2"};


    public static final String FONT_TODAYCOLOR[] ={"#000000","#000000","#000000","#000000","#000000","#000000","#000000"};
    public static final String FONT_TODAYNOWCOLOR[] ={"#4256FF","#4256FF","#4256FF","#4256FF","#4256FF","#4256FF","#4256FF"};
    /**
     * Differs from FONT_TODAYNOWCOLOR only at index 4 and index 6.
     */
    public static final String FONT_TODAYNOWSELECOLOR[] ={"#4256FF","#4256FF","#4256FF","#4256FF","#76D0FD","#4256FF","#1421FD"};
    public static final String FONT_SUNCOLOR[] ={"#B35900","#8ABF00","#B5D900","#CC0000","#003378","#B45A6E","#6C4D73"};
    public static final String FONT_SATCOLOR[] ={"#664F2E","#664F2E","#664F2E","#664F2E","#664F2E","#664F2E","#664F2E"};
    public static final String FONT_NOCOLOR[] ={"#000000","#000000","#000000","#000000","#000000","#000000","#000000"};

    public static final String TODAYTITLECOLOR[] ={"#B35900","#8ABF00","#B5D900","#CC0000","#003378","#B45A6E","#6C4D73"};
    public static final String TODAYTITLE_FONTCOLOR[] ={"#ffffff","#ffffff","#000000","#ffffff","#ffffff","#FFF2F2","#FFF2F2"};

    public static final String BUYMAINBACKCOLOR[] ={"#D9850E","#A7BF69","#FABC00","#FA6C6C","#136DE8","#FFBEBE","#B480BF"};

    /**
     * String resource ids for the weekday names in Sunday-first order, so index 0 is R.string.sun
     * and index 6 is R.string.sat.
     */
    public static final Integer WEEKNANME[] ={
            R.string.sun
            ,R.string.mon
            ,R.string.tue
            ,R.string.wed
            ,R.string.thu
            ,R.string.fri
            ,R.string.sat
    };


}
