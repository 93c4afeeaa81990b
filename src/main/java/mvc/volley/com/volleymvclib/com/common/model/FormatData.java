package mvc.volley.com.volleymvclib.com.common.model;

import java.util.List;

/**
 * Text prepared for display with the positions of the mentions, links and phone numbers in it.
 */
public class FormatData {
    private String formatedContent;
    private List<PositionData> positionDatas;

    public List<PositionData> getPositionDatas() {
        return positionDatas;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show here.
     */
    public void setPositionDatas(List<PositionData> positionDatas) {
        this.positionDatas = positionDatas;
    }

    public void setFormatedContent(String formatedContent) {
        this.formatedContent = formatedContent;
    }

    /**
     * One marked range: start and end offsets, the original text (link, mention or number) and
     * its kind.
     */
    public static class PositionData {
        private int start;
        private int end;
        /**
         * Holds the marked text for every kind, not only for links.
         */
        private String url;
        private LinkType type;

        public PositionData(int start, int end, String url, LinkType type) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.type = type;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getUrl() {
            return url;
        }

        public LinkType getType() {
            return type;
        }
    }
}
