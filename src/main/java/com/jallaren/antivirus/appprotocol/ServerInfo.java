package com.jallaren.antivirus.appprotocol;

/**
 * The port is kept as a string. No field is validated here.
 */
public class ServerInfo {
    public String host;
    public String port;
    public String token;
}
