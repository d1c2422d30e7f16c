package com.weldarix.Model;

/**
 * The user that common/user/create registered, with the keys of UserInfo.
 */
public class CreateUserResponse extends UserInfo {
}
