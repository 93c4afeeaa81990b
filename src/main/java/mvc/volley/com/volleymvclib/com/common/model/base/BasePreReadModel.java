/*
 * Holds public fields for a creation-time timestamp, a key and a reference flag, plus an empty
 * doRreRead method.
 */
package mvc.volley.com.volleymvclib.com.common.model.base;

public class BasePreReadModel {

	
	public long mLastUsedTime = System.currentTimeMillis();
	public String mModelKey = "";
	public boolean mIsStrongReference = false;

    public void doRreRead(){
    	  
    }
	

}
