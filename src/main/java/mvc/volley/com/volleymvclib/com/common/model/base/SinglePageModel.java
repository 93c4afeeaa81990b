/*
 * Adds a four-argument sendMessageToUI that forwards to BaseModel's overload with the last three
 * arguments fixed.
 */
package mvc.volley.com.volleymvclib.com.common.model.base;

public abstract class SinglePageModel extends BaseModel{
	
	protected void sendMessageToUI(BaseModel model, int nErrorCode, String messageInfo, boolean processData){
		
		sendMessageToUI(model, nErrorCode, messageInfo, processData, true, false, 0);
	}
	
}
