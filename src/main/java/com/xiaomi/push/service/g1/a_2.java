package com.xiaomi.push.service.g1;

@Deprecated
public enum a_2 {
    /**
     * 中国
     */
    China,

    /**
     * 全球
     */
    Global,

    /**
     * 欧洲
     */
    Europe,

    /**
     * 俄罗斯
     */
    Russia,

    /**
     * 印度
     */
    India
}
