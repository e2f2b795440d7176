/*
 * Chooses the server base URL that HttpHelper puts in front of every API name.
 */
package com.dalvovex.kuku.libs.network.http;

public class HostManager {

    /**
     * Values 0 through 5 each pick one host; any other value keeps the initial default, which is
     * the same URL as value 2.
     */
    public static int environment = 2;
    public static String getBasicUrl() {
        String url="https://prod.example";
        if(environment==0){
            url="http://192.168.0.88:9020";
        }else if(environment==1){
            url="https://tunnel.example";
        }else if(environment==2){
            url="https://prod.example";
        }else if(environment==3){
            url="http://dev.example";
        }else if(environment==4){
            url="http://192.168.0.21:9020";
        }else if(environment==5){
            url="http://mobile.example";
        }
        return url;
    }

}
