package com.dallara.sitpm;

import com.dallara.situate.Directory;

/**
 * One successful (or attempted) login: the domain, the server host and port, the user and the
 * password, and the directory the login returned.
 */
public class LoginInfo
{
    public String domain;
    public String host;
    public String port;
    public String login;
    public String password;
    public Directory directory;

    public LoginInfo()
    {
    }

    public LoginInfo(String domain, String host, String port, String login, String password,
            Directory directory)
    {
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.login = login;
        this.password = password;
        this.directory = directory;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getHost()
    {
        return host;
    }

    public String getPort()
    {
        return port;
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }

    public Directory getDirectory()
    {
        return directory;
    }

    public void setDirectory(Directory directory)
    {
        this.directory = directory;
    }
}
