/*
 * Describes one task with an id, name, cost, image path, description, link, package name and hash,
 * and converts it to and from JSON. fromJson requires id, name and cost, and leaves the other five
 * fields null when their keys are absent. toJSON writes all eight keys back using the same
 * constants. Only the id and the hash can change after construction, through their setters.
 */
package com.nordavan.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Task {

    private long id;
    private String name;
    private String image;
    private float cost;
    private String desc;
    private String link;
    private String packageName;
    private String hash;

    private static final String JSON_TASK_ID = "id";
    private static final String JSON_TASK_NAME = "name";
    private static final String JSON_TASK_IMAGE = "img";
    private static final String JSON_TASK_COST = "cost";
    private static final String JSON_TASK_DESC = "desc";
    private static final String JSON_TASK_LINK = "link";
    private static final String JSON_TASK_PACKAGE = "package";
    private static final String JSON_TASK_HASH = "hash";


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public float getCost() {
        return cost;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Note the parameter order: cost comes before image, unlike the field order.
     */
    public Task(long id, String name, float cost, String image, String desc, String link, String packageName, String hash) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.cost = cost;
        this.desc = desc;
        this.link = link;
        this.packageName = packageName;
        this.hash = hash;
    }

    /**
     * Throws JSONException if id, name or cost is missing or cannot be converted. Cost is read as
     * a double and narrowed to float.
     */
    public static Task fromJson(JSONObject json) throws JSONException {
        long id = json.getLong(JSON_TASK_ID);
        String name = json.getString(JSON_TASK_NAME);
        float cost = (float)json.getDouble(JSON_TASK_COST);

        // has() is checked first, so a missing optional key becomes null instead of throwing.
        String image = json.has(JSON_TASK_IMAGE) ? json.getString(JSON_TASK_IMAGE) : null;
        String desc = json.has(JSON_TASK_DESC) ? json.getString(JSON_TASK_DESC) : null;
        String link = json.has(JSON_TASK_LINK) ? json.getString(JSON_TASK_LINK) : null;
        String packageName = json.has(JSON_TASK_PACKAGE) ? json.getString(JSON_TASK_PACKAGE) : null;
        String hash = json.has(JSON_TASK_HASH) ? json.getString(JSON_TASK_HASH) : null;

        return new Task(id, name, cost, image, desc, link, packageName, hash);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_TASK_ID, id);
        json.put(JSON_TASK_NAME, name);
        json.put(JSON_TASK_COST, cost);
        // org.json's put removes the key when the value is null. Null optional fields are
        // therefore left out of the output, and fromJson reads them back as null.
        json.put(JSON_TASK_IMAGE, image);
        json.put(JSON_TASK_DESC, desc);
        json.put(JSON_TASK_LINK, link);
        json.put(JSON_TASK_PACKAGE, packageName);
        json.put(JSON_TASK_HASH, hash);
        return json;
    }
}
