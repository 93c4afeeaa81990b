package mvc.volley.com.volleymvclib.com.view;

/**
 * Row view of a list adapter: binds its data, its neighbours' data and loads its images.
 */
public interface ItemView {
    void setData(Object data, int position);

    void setAroundData(Object lastData, Object nextData);

    void loadImage();
}
