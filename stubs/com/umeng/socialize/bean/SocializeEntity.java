// Stand-in for Umeng's social share SDK entity: an empty result handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
