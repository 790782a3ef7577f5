/*
 * Plain holder for the account fields the login server returns on success; QrLoginHandler fills it
 * from the JSON reply, using 0 or an empty string for any field the reply lacks, and hands it to
 * the callback.
 */
package com.oblelio.qrlogin4sdk.info;

/**
 * 账号信息
 *
 */
public class AccountInfo {
    public int game_id;
    public String account_name;
    public String platform_name;
    public int agent_id;
    public int server_id;
    public String role_id;
    public String ext;
    public String token;
    public int token_expire_time;


    public AccountInfo(int game_id, String account_name, String platform_name, int agent_id, int server_id, String role_id, String ext, String token, int token_expire_time) {
        this.game_id = game_id;
        this.account_name = account_name;
        this.platform_name = platform_name;
        this.agent_id = agent_id;
        this.server_id = server_id;
        this.role_id = role_id;
        this.ext = ext;
        this.token = token;
        this.token_expire_time = token_expire_time;
    }
}
