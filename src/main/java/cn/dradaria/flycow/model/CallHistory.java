/*
 * LiteOrm entity mapped to the "calllog" table, holding one call record per row. Each row stores
 * the number, date, duration, type, a "new" flag, geocoded location, cached contact name, number
 * type and label, and a subscription id. The public fields carry the @Column names that define the
 * stored schema, and the getters and setters mirror those fields one to one.
 */
package cn.dradaria.flycow.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("calllog")
public class CallHistory{
    /**
     * Declared as the auto-increment primary key, so the id is assigned on insert rather than by
     * the caller.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    public long _ID;
    @Column("number")
    public String NUMBER;
    @Column("date")
    public long DATE;
    @Column("duration")
    public long DURATION;
    @Column("type")
    public int TYPE;
    @Column("new")
    public int NEW;
    @Column("geocoded_location")
    public String GEOCODED_LOCATION;
    /**
     * Here the Java name differs from the column name: CACHED_NAME is stored as "name",
     * CACHED_NUMBER_TYPE as "numbertype" and CACHED_NUMBER_LABEL as "numberlabel".
     */
    @Column("name")
    public String CACHED_NAME;
    @Column("numbertype")
    public int CACHED_NUMBER_TYPE;
    @Column("numberlabel")
    public String CACHED_NUMBER_LABEL;
    /**
     * Held as a String and stored in the "subscription_id" column.
     */
    @Column("subscription_id")
    public String  PHONE_ACCOUNT_ID;


    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _ID) {
        this._ID = _ID;
    }


    public String getNUMBER() {
        return NUMBER;
    }

    public void setNUMBER(String nUMBER) {
        NUMBER = nUMBER;
    }

    public long getDATE() {
        return DATE;
    }

    public void setDATE(long dATE) {
        DATE = dATE;
    }

    public long getDURATION() {
        return DURATION;
    }

    public void setDURATION(long dURATION) {
        DURATION = dURATION;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setTYPE(int tYPE) {
        TYPE = tYPE;
    }

    public int getNEW() {
        return NEW;
    }

    public void setNEW(int nEW) {
        NEW = nEW;
    }

    public String getGEOCODED_LOCATION() {
        return GEOCODED_LOCATION;
    }

    public void setGEOCODED_LOCATION(String gEOCODED_LOCATION) {
        GEOCODED_LOCATION = gEOCODED_LOCATION;
    }

    public String getCACHED_NAME() {
        return CACHED_NAME;
    }

    public void setCACHED_NAME(String cACHED_NAME) {
        CACHED_NAME = cACHED_NAME;
    }

    public int getCACHED_NUMBER_TYPE() {
        return CACHED_NUMBER_TYPE;
    }

    public void setCACHED_NUMBER_TYPE(int cACHED_NUMBER_TYPE) {
        CACHED_NUMBER_TYPE = cACHED_NUMBER_TYPE;
    }

    public String getCACHED_NUMBER_LABEL() {
        return CACHED_NUMBER_LABEL;
    }

    public void setCACHED_NUMBER_LABEL(String cACHED_NUMBER_LABEL) {
        CACHED_NUMBER_LABEL = cACHED_NUMBER_LABEL;
    }

    public String getPHONE_ACCOUNT_ID() {
        return PHONE_ACCOUNT_ID;
    }

    public void setPHONE_ACCOUNT_ID(String pHONE_ACCOUNT_ID) {
        PHONE_ACCOUNT_ID = pHONE_ACCOUNT_ID;
    }
    
    
    
}
