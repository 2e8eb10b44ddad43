/*
 * Holds the header values sent with web requests: a token, user, client, version and uuid, all as
 * strings. getInstance lazily creates one shared object, though the public constructor can still
 * make others.
 */
package com.telnoren.foodsafety.Tools.Restful;

public class HttpHeader {
    //http head parameters (singleton pattern)
    private static HttpHeader instance= null;
    private String AUTH_TOKEN = "";
    private String user = "";
    private String client = "";
    private String version = "";
    private String uuid = "";

    /**
     * Creates the shared object on the first call; later calls return that same object.
     */
    public static HttpHeader getInstance() {
		if (instance == null) {
			instance = new HttpHeader();
		}
		return instance;
	}

	/**
	 * Only client and version get defaults here; token, user and uuid stay empty strings until
	 * they are set.
	 */
	public HttpHeader(){
        // define the client
        // Android App.Enterprise
        client = "Android-APP.Enterprise";
        version = "1.3";
    }

    public String get_AUTH_TOKEN() {
        return AUTH_TOKEN;
    }
    public void set_AUTH_TOKEN(String AUTH_TOKEN) {
        this.AUTH_TOKEN = AUTH_TOKEN;
    }
    public String get_user() {

        return user;
    }
    public void set_user(String user) {
        this.user = user;
    }
    public String get_client() {
        return client;
    }
    public void set_client(String client) {
        this.client = client;
    }
    public String get_version() {
        return version;
    }
    public void set_version(String version) {
        this.version = version;
    }
    public String get_uuid() {
        return uuid;
    }
    public void set_uuid(String uuid) {
        this.uuid = uuid;
    }
}
