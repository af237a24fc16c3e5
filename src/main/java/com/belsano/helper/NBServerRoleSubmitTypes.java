/*
 * Moments at which the game reports server and role info; NB.submitServerAndRole only logs this
 * value.
 */
package com.belsano.helper;

/**
 * 上传区服与角色信息的时机
 */
public enum NBServerRoleSubmitTypes {
    ENTER_GAME,
    SELECT_SERVER,
    CREATE_ROLE,
    ROLE_LEVELUP
}
