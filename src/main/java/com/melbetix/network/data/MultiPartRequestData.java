/*
 * A request data type whose multipart body has one file per part name plus text fields. This
 * differs from BaseMultiPartRequestData, which keeps a list of files per name. It has no token, so
 * getToken returns null.
 */
package com.melbetix.network.data;

import java.io.File;
import java.util.Map;

public class MultiPartRequestData extends BaseRequestData{
    
    private Map<String, File> filePartMap;
    private Map<String, String> stringPartMap;
    
    public Map<String, File> getFilePartMap(){
        return filePartMap;
    }
    
    public Map<String, String> getStringPartMap(){
        return stringPartMap;
    }
    
    @Override
    public String getToken(){
        return null;
    }
    
    public void setFilePartMap(Map<String, File> filePartMap){
        this.filePartMap = filePartMap;
    }
    
    public void setStringPartMap(Map<String, String> stringPartMap){
        this.stringPartMap = stringPartMap;
    }
}
