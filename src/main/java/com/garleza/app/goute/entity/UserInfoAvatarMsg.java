package com.garleza.app.goute.entity;

/**
 * Reply to an avatar upload. No field of it is read.
 */
public class UserInfoAvatarMsg {
}
