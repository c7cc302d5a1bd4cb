/*
 * A record of one menu row. CategoryItemClickTask casts the clicked BaseModel to this type before
 * saving it, so only MenuModel items may reach that task. MenuAddRemoveAdapter flips hidden on
 * each click and shows the tick as its opposite.
 */
package com.ixsalin.iptv.android.models;

/** A menu entry of the browser: one category of a connection, shown unless hidden. */
public class MenuModel extends BaseModel {
    private long id;
    private long connection_id;
    private String media_type;
    private String category_id;
    private String name;
    /**
     * A new model defaults to false, so it is shown.
     */
    private boolean hidden;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getMedia_type() { return media_type; }
    public void setMedia_type(String media_type) { this.media_type = media_type; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
