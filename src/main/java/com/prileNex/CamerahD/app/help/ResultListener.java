/*
 * Callback that receives a file name as a result.
 */
package com.prileNex.CamerahD.app.help;

public interface ResultListener {
    
    void onResult(String filename);

}
