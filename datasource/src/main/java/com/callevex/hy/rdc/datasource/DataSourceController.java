/*
 * Serves the data source pages and JSON endpoints under /base_ds: listing supported types,
 * building the add/edit form from DBUtil's sections, paging stored sources, testing connections,
 * saving and deleting. Form data arrives as a JSON array of name/value pairs, which data2Map
 * flattens into a map that DBUtil.map2DB turns into a typed DB object. Save and delete notify
 * DataSourceOperationObserver through operation events. Results come back as maps with success and
 * msg keys rather than as error responses.
 */
package com.callevex.hy.rdc.datasource;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.datasource.db.DB;
import com.callevex.hy.rdc.datasource.dto.Group;
import com.callevex.hy.rdc.datasource.dto.Item;
import com.callevex.hy.rdc.datasource.dto.Section;
import com.callevex.hy.rdc.datasource.event.DataSourceOperationObserver;
import com.callevex.hy.rdc.datasource.event.OperationEvent;
import com.callevex.hy.rdc.datasource.event.OperationType;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/base_ds")
@Component(value = "baseDSController")
public class DataSourceController extends BaseController {


    @Autowired
    private DataSourceJpaRepository dsDao;

    @RequestMapping("/index")
    public ModelAndView listPage() {
        ModelAndView mv = renderView("/base_ds/datasource.html");
        // Each supported type becomes an option whose text is the short name and whose value is
        // the enum constant name. getAllDB returns the same list as JSON.
        mv.addObject("dbList", JSONObject.toJSONString(Arrays.stream(DataBase.values())
                .map(db->{
                    JSONObject map = new JSONObject();
                    map.put("text",db.getShortName());
                    map.put("value",db.toString());
                    return map;
                }).collect(Collectors.toList())));
        return mv;
    }

    @RequestMapping("/db/list")
    @ResponseBody
    public Object getAllDB(){
        return Arrays.stream(DataBase.values()).map(db->{
            JSONObject map = new JSONObject();
            map.put("text",db.getShortName());
            map.put("value",db.toString());
            return map;
        }).collect(Collectors.toList());
    }

    @RequestMapping("/add")
    public ModelAndView addPage(String dbCode,String dsId) {

        ModelAndView mv = renderView("/base_ds/datasourceAdd.html");
        String dsIdString = "";
        List<Section> sections ;
        // When editing, the stored type replaces any dbCode passed in. Every item whose name is a
        // key in the saved config gets that value as a one-element array.
        if(StrUtil.isNotEmpty(dsId)) {//编辑
            Optional<DataSourceEntity> op = dsDao.findById(Long.valueOf(dsId));
            if(!op.isPresent()){
                throw new RuntimeException("数据源不存在");
            }
            dbCode = op.get().getDbType();
            sections = DBUtil.queryAllSections(dbCode);
            JSONObject jsonObj = JSONObject.parseObject(op.get().getDsCfg());
            for(Section section : sections){
                for (Group g   : section.getGroups().values()){
                    for(Item item : g.getItems()){
                        if(jsonObj.containsKey(item.getName())){
                            item.setValue(new String[] {jsonObj.getString(item.getName())});
                        }
                    }
                }
            }
            dsIdString = dsId;
        } else { //新建
            sections = DBUtil.queryAllSections(dbCode);
            // For a new source every item is blanked except port, which keeps its annotated
            // default.
            for(Section section : sections){
                for (Group g   : section.getGroups().values()){
                    for(Item item : g.getItems()){
                        if(!item.getName().equals("port")){
                            item.setValue(new String[] {""});
                        }
                    }
                }
            }
        }
        // Throws IllegalArgumentException when dbCode is not an enum constant name.
        DataBase dataBase = DataBase.valueOf(dbCode);
        mv.addObject("dsId", dsIdString);
        mv.addObject("dbCode", dbCode);
        mv.addObject("db", dataBase.getShortName());
        mv.addObject("sections", sections);
        return mv;
    }

    @RequestMapping("/query")
    @ResponseBody
    public GridPage query(GridPageRequest pageRequest, String dbType, String search) {
        // Passing ALL as dbType, or an empty search, disables that filter in the repository query.
        Page<DataSourceEntity> page = dsDao.query(pageRequest.pageable(), dbType, search);
        return GridPage.of(page);
    }

    @RequestMapping("/testConnection")
    @ResponseBody
    public Object testConnection(String data) {
        Map<String,String> map = data2Map(data);
        Map<String, Object> result = new HashMap<>();
        // A dsId that names a stored source passes that entity, so a BEFORE_USE event is raised.
        // An unknown or missing dsId falls through to a plain test with the form values alone.
        if(map.containsKey("dsId") && StrUtil.isNotEmpty(map.get("dsId"))){
            Long dsId = Long.valueOf(map.get("dsId"));
            Optional<DataSourceEntity> op = dsDao.findById(dsId);
            if (op.isPresent()) {
                try {
                    DBUtil.testConnection(op.get(), map);
                    result.put("success", true);
                    result.put("msg", "连接成功");
                } catch (Exception e) {
                    result.put("success", false);
                    // Connection failures come back as success false with the exception message,
                    // instead of an error status.
                    result.put("msg", e.getMessage());
                }
                return result;
            }
        }
        try {
            DBUtil.testConnection(null, map);
            result.put("success", true);
            result.put("msg", "连接成功");
        } catch (Exception e) {
            result.put("success", false);
            result.put("msg", e.getMessage());
        }
        return result;
    }

    @RequestMapping("/save")
    @ResponseBody
    public Object save(HttpServletRequest req) {
        Object[] params = splitReqParams(req);
        boolean save = false;
        Map<String, String> map = data2Map((String) params[0]);
        DB db = DBUtil.map2DB(map);
        Date now = new Date();
        DataSourceEntity entity;
        // An update keeps the stored id, code and creation time. A new source gets a random UUID
        // code and the current time as both its creation and modification time.
        if (StrUtil.isNotEmpty(map.get("dsId"))) {
            Long dsId = Long.valueOf(map.get("dsId"));
            Optional<DataSourceEntity> op = dsDao.findById(dsId);
            if (op.isPresent()) {
                entity = new DataSourceEntity();
                entity.setDsId(op.get().getDsId());
                entity.setDsCode(op.get().getDsCode());
                entity.setCreateTime(op.get().getCreateTime());
            } else {
                throw new IllegalArgumentException("数据源不存在");
            }
        } else {
            entity = new DataSourceEntity();
            entity.setDsCode(IdUtil.simpleUUID());
            entity.setCreateTime(now);
            save = true;
        }
        entity.setDsName(db.getDsName());
        entity.setModifyTime(now);
        entity.setDbType(db.type().toString());
        entity.setUserName(db.getUserName());
        entity.setPassword(db.getPassword());
        // The connection string is built from the form values and the selected group, defaulting
        // to an empty group.
        entity.setConnStr(db.connectionString(map.getOrDefault("group","")));
        entity.setDsCfg(JSONObject.toJSONString(map));
        Map<String, Object> result = new HashMap<>();
        OperationEvent beforeEvent = new OperationEvent();
        beforeEvent.setEntity(entity);
        beforeEvent.setOpType(save ? OperationType.BEFORE_ADD : OperationType.BEFORE_UPDATE);
        beforeEvent.setParams((Map) params[1]);
        // Observers run before saving and may change the entity. An exception thrown here is not
        // caught and escapes the handler.
        DataSourceOperationObserver.observer().abserved(beforeEvent);
        try {
            dsDao.save(entity);
            result.put("success", true);
            result.put("msg", "保存成功");
        } catch (Exception e) {
            result.put("success", false);
            result.put("msg", e.getMessage());
            // The after event fires only when the save succeeded.
            return result;
        }
        OperationEvent afterEvent = new OperationEvent();
        afterEvent.setEntity(entity);
        afterEvent.setOpType(save ? OperationType.AFTER_ADD : OperationType.AFTER_UPDATE);
        afterEvent.setParams((Map) params[1]);
        DataSourceOperationObserver.observer().abserved(afterEvent);
        return result;
    }

    private Object[] splitReqParams(HttpServletRequest req) {
        // Returns the form JSON and the remaining request parameters, which are handed to
        // observers as the event params.
        if (null != req.getParameterMap() && req.getParameterMap().size() != 0) {
            Map<String, String[]> map = new HashMap<>(req.getParameterMap());
            String dataKey = null;
            for (String key : map.keySet()) {
                // The data parameter is found by a name of _data followed by a number, for example
                // _data123. A suffix that does not parse as a long is skipped, and if several keys
                // match, the last one iterated wins.
                if (key.startsWith("_data")) {
                    try {
                        new Date(Long.valueOf(key.replace("_data", "")));
                        dataKey = key;
                    } catch (Exception e) {
                        // 后缀不是时间戳，忽略该参数
                    }
                }
            }
            if(dataKey == null){
                throw new RuntimeException("未能找到包含数据源信息的参数");
            }
            // Removing the data key leaves only the other parameters in the copied map. Only the
            // first value of the data parameter is used.
            return new Object[]{map.remove(dataKey)[0], map};
        } else {
            throw new RuntimeException("请求参数不能为空。");
        }
    }

    @RequestMapping("/delete")
    @ResponseBody
    public Object delete(Long dsId) {
        Map<String, Object> result = new HashMap<>();
        // Stays false when no source has the id, so deleting an unknown id reports failure without
        // a message.
        result.put("success", false);
        try {
            dsDao.findById(dsId).ifPresent(ds-> {
                dsDao.deleteById(dsId);
                result.put("success", true);
                result.put("msg", "删除成功");
                OperationEvent afterEvent = new OperationEvent();
                afterEvent.setEntity(ds);
                afterEvent.setOpType(OperationType.AFTER_DELETE);
                afterEvent.setParams(null);
                DataSourceOperationObserver.observer().abserved(afterEvent);
            });

        } catch (Exception e) {
            result.put("msg", e.getMessage());
        }
        return result;
    }

    @SuppressWarnings("all")
    private Map<String, String> data2Map(String data) {
        JSONArray arr = JSONArray.parseArray(data);
        Map<String,String> map = new HashMap<>();
        for(int i=0;i<arr.size();i++){
            JSONObject jsonObject = arr.getJSONObject(i);
            String key = jsonObject.getString("name");
            String value = jsonObject.getString("value");
            // For repeated names the first value is kept unless a later one is non-empty. So
            // [a="", a="x"] gives a=x, and [a="x", a=""] also gives a=x.
            if(!map.containsKey(key) || StrUtil.isNotEmpty(value)){//存在多个同名字段，筛选掉没输入值的
                map.put(key,value);
            }
        }
        return map;
    }
}
