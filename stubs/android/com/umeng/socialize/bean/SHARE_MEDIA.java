/*
 * Stand-in for SHARE_MEDIA of the Umeng share SDK, which no registry serves: the platforms a share
 * goes to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
