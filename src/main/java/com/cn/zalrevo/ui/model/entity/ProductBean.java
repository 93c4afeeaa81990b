/*
 * Models one server answer: the base response plus a Data payload, which carries whichever of its
 * lists and objects that answer fills in. The nested classes are plain holders with public fields
 * and matching getters; ProductDatas and ApplyRecord point into Productreprod, and ProductDatas
 * also into Member, WinNums and CitySpeed. List fields start as empty lists, while object fields
 * such as reprod, ticket, product, member and winnum start null, so readers should check those
 * before use.
 */
package com.cn.zalrevo.ui.model.entity;

import java.util.ArrayList;
import java.util.List;

import mvc.volley.com.volleymvclib.com.common.protocol.entity.BaseResponseData;

/*
商品、分类、广告、开奖、评论、抽奖码、记录、配置: every "data" the shop server answers with
 */
public class ProductBean extends BaseResponseData {
    /**
     * Starts as an empty Data, so getData returns a non-null payload unless the field is replaced.
     */
    public Data data = new Data();

    public Data getData() { return data; }

    public static class Data {
        public ArrayList<ProductDatas> list = new ArrayList<>();
        /**
         * page and total are ints, so they read 0 when not set.
         */
        public int page;
        public int total;
        public List<APConfig> appConfigList = new ArrayList<>();
        /**
         * reprod and ticket are single objects with no default; they are null unless the answer
         * sets them.
         */
        public Productreprod reprod;
        public Ticket ticket;
        public List<String> ticketList = new ArrayList<>();
        public List<WinNums> winnumList = new ArrayList<>();
        /**
         * applyRecordList and winRecordList share the ApplyRecord type, so the same reading code
         * fits both lists.
         */
        public List<ApplyRecord> applyRecordList = new ArrayList<>();
        public List<ApplyRecord> winRecordList = new ArrayList<>();

        public ArrayList<ProductDatas> getList() { return list; }
        public int getPage() { return page; }
        public int getTotal() { return total; }
        public List<APConfig> getAppConfigList() { return appConfigList; }
        public Productreprod getReprod() { return reprod; }
        public Ticket getTicket() { return ticket; }
        public List<String> getTicketList() { return ticketList; }
        public List<WinNums> getWinnumList() { return winnumList; }
        public List<ApplyRecord> getApplyRecordList() { return applyRecordList; }
        public List<ApplyRecord> getWinRecordList() { return winRecordList; }
    }

    /** One row of any list: category, product, advert, draw or comment. */
    public static class ProductDatas {
        public String ID;
        public String cid;
        public String name;
        /**
         * price is a String, like every field here except the int counters, so convert it before
         * doing arithmetic.
         */
        public String price;
        public String img;
        public String photoPath;
        public String datenum;
        public String code;
        public String mid;
        /**
         * Starts empty rather than null, so it can be iterated without a check.
         */
        public List<CitySpeed> city_speed_list = new ArrayList<>();
        public Productreprod product;
        public Member member;
        public WinNums winnum;
        public String content;
        public String images;
        /**
         * Selection state with no getter: it is read and written directly, and is false until set.
         */
        public boolean isSelect;

        public String getID() { return ID; }
        public String getCid() { return cid; }
        public String getName() { return name; }
        public String getPrice() { return price; }
        public String getImg() { return img; }
        public String getPhotoPath() { return photoPath; }
        public String getDatenum() { return datenum; }
        public String getCode() { return code; }
        public String getMid() { return mid; }
        public List<CitySpeed> getCity_speed_list() { return city_speed_list; }
        public Productreprod getProduct() { return product; }
        public Member getMember() { return member; }
        public WinNums getWinnum() { return winnum; }
        public String getContent() { return content; }
        public String getImages() { return images; }
    }

    /** A product; img is a path relative to the server. */
    public static class Productreprod {
        public String ID;
        public String cid;
        public String name;
        public String price;
        public String img;
        /**
         * baseNum is the only int field of a product and reads 0 when not set.
         */
        public int baseNum;

        public String getID() { return ID; }
        public String getCid() { return cid; }
        public String getName() { return name; }
        public String getPrice() { return price; }
        public String getImg() { return img; }
        public int getBaseNum() { return baseNum; }
    }

    public static class Member {
        public String nickName;
        public String avatarUrl;
        public String province;
        public String city;

        public String getNickName() { return nickName; }
        public String getAvatarUrl() { return avatarUrl; }
        public String getProvince() { return province; }
        public String getCity() { return city; }
    }

    /** A winner (product_name, avatarUrl), or the draw of a comment (datenum, code). */
    public static class WinNums {
        public String product_name;
        public String avatarUrl;
        public String datenum;
        public String code;

        public String getProduct_name() { return product_name; }
        public String getAvatarUrl() { return avatarUrl; }
        public String getDatenum() { return datenum; }
        public String getCode() { return code; }
    }

    public static class ApplyRecord {
        public String datenum;
        public String number;
        public Productreprod product;

        public String getDatenum() { return datenum; }
        public String getNumber() { return number; }
        public Productreprod getProduct() { return product; }
    }

    public static class Ticket {
        public String number;

        public String getNumber() { return number; }
    }

    /**
     * A key and value pair; appConfigList holds these as a list, so finding one value means
     * scanning it, and nothing here stops a key from appearing twice.
     */
    public static class APConfig {
        public String key;
        public String value;

        public String getKey() { return key; }
        public String getValue() { return value; }
    }

    /** A city's progress in a draw, speed in percent. */
    public static class CitySpeed {
        public String city;
        /**
         * Kept as a String, so a percent must be parsed before it is compared or drawn as a
         * number.
         */
        public String speed;

        public String getCity() { return city; }
        public String getSpeed() { return speed; }
    }
}
