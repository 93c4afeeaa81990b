/*
 * Keeps a paged list whose requests the subclass sends and parses, and fetches the following page
 * in the background so the next getNextPageData can be served from memory. Shown items live in
 * mDataList, while a prefetched page waits in mNextPageData with its own context and has-next flag
 * until getNextPageData moves it over. A request id of -1 means nothing is in flight.
 * onProtocoRequestFinish compares the callback id with the refresh id to choose the refresh or
 * next-page path. All state is guarded by the model's own monitor, through synchronized blocks or
 * synchronized methods.
 */
package mvc.volley.com.volleymvclib.com.common.model.base;

import java.util.ArrayList;

import mvc.volley.com.volleymvclib.com.android.volley.HttpHeaderItem;
import mvc.volley.com.volleymvclib.com.common.protocol.ErrorCode;
import mvc.volley.com.volleymvclib.com.common.protocol.IProtocolListener;
import mvc.volley.com.volleymvclib.com.common.protocol.ProtocolManager;
import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

public abstract class BasePreGetNextPageModel<DataType> extends BaseModel implements IProtocolListener {
      
      /**
       * Starts true so the first getNextPageData sends a request instead of only notifying the UI.
       */
      protected boolean mHasNextPage = true;
      /**
       * Background copies of the has-next flag and page context, written by a prefetch response
       * and copied to the current pair only when getNextPageData consumes the buffered page.
       */
      protected boolean mBackgroundHasNextPage = false;
      protected String mPageContext = "";
      protected String mBackgroundPageContext = "";
      
      /**
       * Ids of the in-flight refresh and next-page requests; -1 means none, and the callback
       * resets the matching one to -1 before processing.
       */
      protected int nRefreshNetWorkRequest = -1; 
      protected int nNextPageNetWorkRequest = -1;
      /**
       * True while the outstanding next-page request is a silent prefetch: its result goes to
       * mNextPageData and its failures are not reported to the UI.
       */
      protected boolean mNextPageIsBackgroundRequest = false; 
      protected ArrayList<DataType> mDataList = new ArrayList<DataType>();
      protected ArrayList<DataType> mNextPageData = new ArrayList<DataType>();
      /**
       * When false, no prefetch starts after a refresh or page load, so every page is fetched on
       * demand.
       */
      protected boolean isNeedPreReadNextPage = true;
      
      /**
       * Set by any successful response that reaches onLoadSuccessProcessData; nothing in this
       * class resets it.
       */
      protected boolean isNetWorkDataResponse = false;
      
      public BasePreGetNextPageModel() {   
      }
      
      /**
       * 刷新数据
       */
      public void refreshData() {
            synchronized (this) {
                  // A refresh already in flight makes this call a no-op, whereas
                  // refreshDataFromNetWrok itself cancels and restarts.
                  if (nRefreshNetWorkRequest != -1) {
                        return;
                  }
                  refreshDataFromNetWrok();
            }
      }
      
      /**
       * 获取下一页数据
       */
      public void getNextPageData() {
            synchronized (this) {
                  // A buffered page is appended at once and its context and has-next flag become
                  // current, with no network wait.
                  if (!mNextPageData.isEmpty()) {
                        mDataList.addAll(mNextPageData);
                        mNextPageData.clear();
                        
                        mHasNextPage = mBackgroundHasNextPage;
                        mPageContext = mBackgroundPageContext;
                        
                        sendMessageToUI(this, 0, null, false, false, mHasNextPage);
                        
                        // The request is sent before the flag is set because
                        // getNextPageFromNetWork returns early without sending when the flag is
                        // already true.
                        if (mBackgroundHasNextPage && isNeedPreReadNextPage) {
                              this.getNextPageFromNetWork();
                              mNextPageIsBackgroundRequest = true;
                        }
                        
                  } else {
                        if (mHasNextPage) {
                              // Clearing the flag first means a prefetch still in flight is reused
                              // by getNextPageFromNetWork, and its response is then handled as a
                              // foreground page: appended to mDataList and reported to the UI.
                              mNextPageIsBackgroundRequest = false;
                              this.getNextPageFromNetWork();
                        } else {
                              // No request is sent, but the UI still gets a message carrying
                              // hasNextPage false.
                              sendMessageToUI(this, 0, null, false, false, mHasNextPage);
                        }
                  }
            }
      }
      
      /**
       * 是否有下一页
       */
      public boolean isHasNextPage() {
            synchronized (this) {
                  return mHasNextPage;
            }
      }
      
      /**
       * 获取数据列表
       */
      public ArrayList<DataType> getDataList() {
          synchronized (this) {
              // Returns the internal list itself, so callers see later appends and clears.
              return mDataList;
          }
      }
      
      /**
       * 清空数据
       */
      public void clearData() {
          synchronized (this) {
              mDataList.clear();
              mNextPageData.clear();
              
              // With both flags false, getNextPageData only notifies the UI until a refresh
              // response sets mHasNextPage again.
              mHasNextPage = false;
              mBackgroundHasNextPage = false;
              mPageContext = "";
              mBackgroundPageContext = "";
          }
      }
      
      /**
       * 判断成功失败
       * 
       * @param data
       * @return 0 表示成功
       */
      protected abstract int checkResponseIsSuccess(BaseResponseData data);
      
      /**
       * 获取真正的数据列表
       * 
       * @param data
       * @param isRefresh
       * @return
       */
      protected abstract ArrayList<DataType> getResponseResultList(BaseResponseData data, boolean isRefresh);
      
      /**
       * 从数据中获取Context
       * @param data
       * @return
       */
      protected abstract String getPageContextFromResponse(BaseResponseData data);
      
      /**
       * 从数据中获取是否有下一页
       * @param data
       * @return
       */
      protected abstract boolean getHasNextPageFromResponse(BaseResponseData data);
      
      
      /**
       * Each returns the id of the request it starts, which is stored and later compared with the
       * requestId passed to onProtocoRequestFinish.
       */
      protected abstract int sendRefreshDataRequest();
      
      protected abstract int sendGetNetxPageRequest();
      
      /**
       * Returning true sends an empty refresh through the replace path, which keeps the has-next
       * flag read from the response instead of forcing it false.
       */
      protected boolean isNeedClearAll() {
            return false;
      }
      
      public synchronized int refreshDataFromNetWrok() {
            // Pending refresh and next-page requests are cancelled so a late response for either
            // cannot be taken for the new refresh.
            if (nRefreshNetWorkRequest != -1) {
                  ProtocolManager.getInstance().cancelRequest(nRefreshNetWorkRequest);
                  nRefreshNetWorkRequest = -1;
            }
            
            if (nNextPageNetWorkRequest != -1) {
                  ProtocolManager.getInstance().cancelRequest(nNextPageNetWorkRequest);
                  nNextPageNetWorkRequest = -1;
                  
                  mNextPageIsBackgroundRequest = false;
            }
            
            // The buffered page was fetched for the old list, so it is dropped before the new
            // first page arrives.
            mNextPageData.clear();
            
            nRefreshNetWorkRequest = sendRefreshDataRequest();
            return nRefreshNetWorkRequest;
      }
      
      protected synchronized int getNextPageFromNetWork() {
            // If a prefetch is marked as running, the flag is cleared and its id returned without
            // sending, so its response will be delivered as a foreground page.
            if (mNextPageIsBackgroundRequest) {
                  mNextPageIsBackgroundRequest = false;
                  return nNextPageNetWorkRequest;
            }
            
            // A foreground request already in flight is reused rather than sent twice.
            if (nNextPageNetWorkRequest != -1) {
                  return nNextPageNetWorkRequest;
            }
            
            nNextPageNetWorkRequest = sendGetNetxPageRequest();
            return nNextPageNetWorkRequest;
      }

      @Override
    public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData data) {
            synchronized (this) {
                  int resultCode;
                  boolean isRefresh = false;
                  
                  // Any id other than the refresh id is treated as a next-page response.
                  if (requestId == nRefreshNetWorkRequest) {
                        isRefresh = true;
                        nRefreshNetWorkRequest = -1;
                  } else {
                        isRefresh = false;
                        nNextPageNetWorkRequest = -1;
                  }
                  
                  if (errorCode == 0 && data != null) {
                        resultCode = checkResponseIsSuccess(data);
                        if (resultCode == 0) {
                              
                              // The background flag decides whether context and has-next go to the
                              // buffered pair or the current pair.
                              if (mNextPageIsBackgroundRequest) {
                                    mBackgroundPageContext = getPageContextFromResponse(data);
                                    mBackgroundHasNextPage = getHasNextPageFromResponse(data);
                              } else {
                                    mPageContext = getPageContextFromResponse(data);
                                    mHasNextPage = getHasNextPageFromResponse(data);
                              }
                              
                              onLoadSuccessProcessData(data, isRefresh, resultCode);
                        } else {
                              // Server-reported failure: refreshes and foreground pages notify the
                              // UI, while a failed prefetch is dropped and only its flag is
                              // cleared.
                              if (isRefresh) {
                                    sendMessageToUI(this, resultCode, null, false, isRefresh, mHasNextPage);
                              } else {
                                    //后台预读不做操作
                                    if (!mNextPageIsBackgroundRequest) {
                                          sendMessageToUI(null, resultCode, null, false, isRefresh, mHasNextPage);
                                    }
                                    
                                    mNextPageIsBackgroundRequest = false;
                              }
                        }
                  } else {
                        // Transport error or missing body: checkResponseIsSuccess still runs on a
                        // body but its result is ignored; the UI gets the errorCode passed in,
                        // with hasNextPage given as true.
                        if (data != null) {
                              checkResponseIsSuccess(data);
                        }
                        
                        if (isRefresh) {
                              sendMessageToUI(this, errorCode, null, false, isRefresh, true);
                        } else {
                              //后台预读不做操作
                              if (!mNextPageIsBackgroundRequest) {
                                    sendMessageToUI(this, errorCode, null, false, isRefresh, true);
                              }
                              
                              mNextPageIsBackgroundRequest = false; 
                        }
                  }
            }
            
      }
      
      /**
       * 当获取网络成功数据的时候的处理
       * @param data
       * @param isRefresh
       * @param resultCode
       */
      protected void onLoadSuccessProcessData(
                  BaseResponseData data, boolean isRefresh, int resultCode) {
            if (data == null) {
                  return;
            }
            
            isNetWorkDataResponse = true;
            
            ArrayList<DataType> datalist = getResponseResultList(data, isRefresh);
            if (datalist == null) {
                  // RESPONSE_BODY_EMPTY is reported when the subclass yields no list at all.
                  sendMessageToUI(this, ErrorCode.RESPONSE_BODY_EMPTY, null, false, isRefresh, mHasNextPage);
                  return;
            }
            
            if (isRefresh) {
                  // Worked case: a refresh returning an empty list with isNeedClearAll false
                  // empties the shown list and sets mHasNextPage false, so no prefetch starts
                  // below.
                  if (datalist.isEmpty() && !isNeedClearAll()) {
                        if (datalist.size() == 0) {
                              mDataList.clear();
                        }
                        
                        mHasNextPage = false;
                  } else {
                        // Otherwise the refresh replaces the shown list and drops any buffered
                        // page.
                        mDataList.clear();
                        mNextPageData.clear();
                        
                        mDataList.addAll(datalist);
                  }
                  
                  sendMessageToUI(this, resultCode, null, false, isRefresh, mHasNextPage);
                  
                  // As in getNextPageData, the request goes out before the flag is set so it is
                  // not skipped.
                  if (mHasNextPage && isNeedPreReadNextPage) {
                        //继续后台拉取下一页数据
                        getNextPageFromNetWork();
                        mNextPageIsBackgroundRequest = true;
                  }
            } else {
                  // A prefetched page is only buffered, with no UI message; the shown list stays
                  // unchanged until getNextPageData.
                  if (mNextPageIsBackgroundRequest) {
                        mNextPageData.addAll(datalist);
                        mNextPageIsBackgroundRequest = false;
                  } else {
                        //正在获取下一页数据
                        mDataList.addAll(datalist);
                        
                        if (datalist.isEmpty()) {
                              //空数据，没有下一页了
                              mHasNextPage = false;
                        } 
                        
                        sendMessageToUI(this, resultCode, null, false, isRefresh, mHasNextPage);
                        
                        if (mHasNextPage && isNeedPreReadNextPage) {
                              //继续后台拉取下一页数据
                              getNextPageFromNetWork();
                              mNextPageIsBackgroundRequest = true;
                        }
                  }
            }

      }
      
      
      
}
