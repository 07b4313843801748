// Stand-in for Umeng's social share SDK QQ Zone share content.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
