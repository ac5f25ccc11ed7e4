/*
 * Builds a registry of database types when the class loads, by scanning the db package for classes
 * annotated with DBType. For each class it stores the class itself and a form layout of sections,
 * groups and items read from its fields' Region and Prop annotations. Request maps become DB
 * objects by round-tripping them through JSON into the registered class. testConnection uses such
 * an object to open a JDBC connection and run its test query. Both static maps are filled once in
 * the static initializer and are only read afterwards.
 */
package com.callevex.hy.rdc.datasource;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ClassUtil;

import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.datasource.db.DB;
import com.callevex.hy.rdc.datasource.db.DBType;
import com.callevex.hy.rdc.datasource.db.Prop;
import com.callevex.hy.rdc.datasource.db.Region;
import com.callevex.hy.rdc.datasource.dto.Group;
import com.callevex.hy.rdc.datasource.dto.Item;
import com.callevex.hy.rdc.datasource.dto.Section;
import com.callevex.hy.rdc.datasource.event.DataSourceOperationObserver;
import com.callevex.hy.rdc.datasource.event.OperationEvent;
import com.callevex.hy.rdc.datasource.event.OperationType;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作工具类，提供针对数据库的公用操作，如获得数据库配置信息(所需的参数)<br>
 * 以及测试数据库连接等操作。
 *
 */
public final class DBUtil {

    /**
     * Maps a type name to its form sections, indexed by Region ordinal.
     */
    private static final Map<String, List<Section>> DB_TYPES = new HashMap<>();
    /**
     * Maps a type name to the annotated class that map2DB deserializes into.
     */
    private static final Map<String, Class> DB_CLASS = new HashMap<>();
    static {
        init();
    }

    public static Class getDBClass(String dbType){
        return DB_CLASS.get(dbType);
    }

    private static void init() {
        Set<Class<?>> set = ClassUtil.scanPackageByAnnotation("com.callevex.hy.rdc.datasource.db", DBType.class);
        if (CollectionUtil.isNotEmpty(set)) {
            for (Class clazz : set) {
                if (clazz.isAnnotationPresent(DBType.class)) {
                    DBType dbType = (DBType) clazz.getAnnotation(DBType.class);
                    String name = dbType.name();
                    DB_CLASS.put(name,clazz);
                    List<Section> props = new ArrayList<>();
                    Class parentClazz = clazz.getSuperclass();
                    // Fields are collected from the superclass first, then the class itself, then
                    // the grandparent, and items reach their groups in that order. Each field must
                    // carry both Region and Prop, since createFromField reads them without null
                    // checks.
                    List<Field> allFields = new ArrayList<>();
                    Field[] fields = parentClazz.getDeclaredFields();
                    Collections.addAll(allFields, fields);
                    fields = clazz.getDeclaredFields();
                    Collections.addAll(allFields, fields);
                    if (null != parentClazz.getSuperclass()) {
                        fields = parentClazz.getSuperclass().getDeclaredFields();
                        Collections.addAll(allFields, fields);
                    }
                    allFields.forEach(f -> createFromField(props, f));
                    DB_TYPES.put(name,props);
                }
            }
        }
    }

    public static List<Section> queryAllSections(String name){
        // Returns the list held in DB_TYPES, not a copy, so item values a caller changes stay for
        // later callers. Returns null for an unknown name.
        return DB_TYPES.get(name);
    }

    private static void createFromField(List<Section> sections, Field f) {
        Region region = f.getAnnotation(Region.class);
        int regionOrdinal = region.ordinal();

        Section section = getOrCreateSection(sections,regionOrdinal);

        Prop prop = f.getAnnotation(Prop.class);
        int propOrdinal = prop.ordinal();
        String[] groups = prop.group();
        // A field named group also supplies the section-level group choices from its Prop value,
        // besides becoming an item.
        if(f.getName().equals("group")){
            section.setGroup(prop.value());
        }
        // One Item is built per group name, so a field that lists two groups appears in both. An
        // empty group array adds no item, though the section is still created.
        for(String group : groups){
            Group g = getOrCreateGroup(section, group);
            String text = prop.text();
            String[] value = prop.value();
            Item item = new Item();
            item.setText(text);
            item.setName(f.getName());
            item.setOrdinal(propOrdinal);
            item.setGroup(group);
            item.setValue(value);
            item.setVisible(prop.visible());
            g.addItem(item);
        }

    }

    private static Group getOrCreateGroup(Section section, String group) {
        // putIfAbsent keeps the first Group for a name, so items from later fields land in that
        // same group.
        section.getGroups().putIfAbsent(group,new Group(group));
        return section.getGroups().get(group);
    }

    private static Section getOrCreateSection(List<Section> sections, int index) {
        // Pads the list with empty sections until the index exists. With an empty list and ordinal
        // 2, three sections are added and the third is returned, so any gaps stay as empty
        // sections.
        while (sections.size() < index + 1) {
            sections.add(new Section());
        }
        Section section = sections.get(index);
        section.setOrdinal(index);
        return section;
    }

    public static DB map2DB(Map<String, String> map) {
        String dbCode=map.get("dbCode");
            // The whole map, including keys the class does not declare, is serialized and parsed
            // into the class registered under dbCode.
            return (DB) JSONObject.parseObject(JSONObject.toJSONString(map), DB_CLASS.get(dbCode));
    }

    /**
     * @param dsEntity 正在编辑的数据源
     * @param map 请求 map
     */
    public static void testConnection(DataSourceEntity dsEntity, Map<String, String> map) throws Exception {
        DB db = map2DB(map);
        // When an entity is given, a new entity carrying the form's credentials and config goes
        // through a BEFORE_USE event. The user name and password are then read back from it, so
        // observers can replace them before the connection opens.
        if(dsEntity != null){
            dsEntity = new DataSourceEntity();
            dsEntity.setUserName(db.getUserName());
            dsEntity.setPassword(db.getPassword());
            dsEntity.setDsCfg(JSONObject.toJSONString(map));
            OperationEvent beforeEvent = new OperationEvent();
            beforeEvent.setEntity(dsEntity);
            beforeEvent.setOpType(OperationType.BEFORE_USE);
            DataSourceOperationObserver.observer().abserved(beforeEvent);

            db.setUserName(dsEntity.getUserName());
            db.setPassword(dsEntity.getPassword());
        }
        Connection conn = getConnection(db, map.getOrDefault("group",""));
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(db.testSQL());
            pstmt.executeQuery();
        } finally {
            if (null != pstmt) {
                pstmt.close();
            }
            if (null != conn) {
                conn.close();
            }
        }

    }

    private static Connection getConnection(DB db, String group) throws Exception {
        // Loads the driver class so DriverManager can find it.
        Class.forName(db.driverClass());
        return DriverManager.getConnection(db.connectionString(group), db.getUserName(), db.getPassword());
    }

    private DBUtil(){}
}
