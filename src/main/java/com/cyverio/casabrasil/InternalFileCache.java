/*
 * getFile returns null for every url; the constructor and clear leave all state unchanged.
 */
package com.cyverio.casabrasil;

import android.content.Context;

import java.io.File;

public class InternalFileCache {
   
    private File cacheDir;

    public InternalFileCache(Context context){
    }

    public File getFile(String url){
    	return null;
     }

    public void clear(){
    }

}
