/*
 * Spring Boot integration tests for the data source module, run through MockMvc against a MySQL
 * server on localhost:3306, reached as root with an empty password. They exercise the type list,
 * the index and add pages, saving and editing, paged search, connection testing, deletion, the
 * DataSource query API and operation listeners. Each test starts with the repository emptied.
 * Listeners added through DataSourceOperationObserver.observer() are never removed here.
 */
package com.callevex.hy.rdc.datasource;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.datasource.db.MySQL;
import com.callevex.hy.rdc.datasource.ds.ConnectionCloseStrategy;
import com.callevex.hy.rdc.datasource.ds.DataSource;
import com.callevex.hy.rdc.datasource.event.DataSourceOperationObserver;
import com.callevex.hy.rdc.datasource.event.OperationType;
import com.callevex.hy.rdc.datasource.query.FieldData;
import com.callevex.hy.rdc.datasource.query.PageQuery;
import com.callevex.hy.rdc.datasource.query.Query;
import com.callevex.hy.rdc.datasource.query.TableData;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * DS_DB_NAME is set to the test database, the same schema the MySQL forms point at.
 */
@SpringBootTest(properties = "DS_DB_NAME=" + DataSourceAppTest.DB)
@AutoConfigureMockMvc
class DataSourceAppTest {
    static final String DB = "rdc_datasource_test";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private DataSourceJpaRepository dsDao;

    @BeforeEach
    void clean() {
        dsDao.deleteAll();
    }

    /**
     * The form's data as the add page sends it: a JSON array of {name, value}.
     */
    static String form(String... namesAndValues) {
        // Arguments pair up as name then value, and an odd count throws when the missing value is
        // read. form("a","1") gives [{"name":"a","value":"1"}].
        JSONArray arr = new JSONArray();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            JSONObject field = new JSONObject();
            field.put("name", namesAndValues[i]);
            field.put("value", namesAndValues[i + 1]);
            arr.add(field);
        }
        return arr.toJSONString();
    }

    /**
     * An empty dsId saves a new source; an existing id makes the save an edit of that source.
     */
    private static String mysql(String dsId, String name, String password) {
        return form("dsId", dsId, "dbCode", "MYSQL", "dsName", name, "schemaName", DB, "ip", "localhost",
                "port", "3306", "userName", "root", "password", password, "appendix", "");
    }

    /**
     * Posts the name-value pairs as request parameters and parses the body as a JSON object. The
     * HTTP status is not checked.
     */
    private JSONObject call(String url, String... params) throws Exception {
        var request = post(url);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return JSONObject.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    private JSONObject save(String data) throws Exception {
        // The form goes under a parameter named _data plus the current time. A note parameter is
        // sent alongside it, and AFTER_ADD listeners receive that note in their parameter map.
        return call("/base_ds/save", "_data" + System.currentTimeMillis(), data, "note", "from test");
    }

    /**
     * Requires the save to succeed, then looks the entity up by name. orElseThrow fails the test
     * if nothing was stored.
     */
    private DataSourceEntity saved(String name) throws Exception {
        assertTrue(save(mysql("", name, "")).getBooleanValue("success"));
        return dsDao.findAll().stream().filter(e -> e.getDsName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void listsTheSevenDatabaseTypes() throws Exception {
        // Seven types, with MySQL third, each having a display text and a code value.
        mvc.perform(get("/base_ds/db/list"))
                .andExpect(jsonPath("$.length()").value(7))
                .andExpect(jsonPath("$[2].text").value("MySQL"))
                .andExpect(jsonPath("$[2].value").value("MYSQL"));
    }

    @Test
    void indexPageCarriesTheTypeList() throws Exception {
        mvc.perform(get("/base_ds/index"))
                .andExpect(view().name("/base_ds/datasource.html"))
                .andExpect(content().string(containsString("SQL_SERVER_2000")))
                .andExpect(content().string(containsString("id=\"rows\"")));
    }

    @Test
    void addFormShowsTheItemsOfTheType() throws Exception {
        // The MySQL form shows schemaName, a port default of 3306 and a password-type input. It
        // has no group choice because MySQL has no groups.
        mvc.perform(get("/base_ds/add").param("dbCode", "MYSQL"))
                .andExpect(content().string(containsString("name=\"schemaName\"")))
                .andExpect(content().string(containsString("value=\"3306\"")))
                .andExpect(content().string(containsString("type=\"password\" name=\"password\"")))
                .andExpect(content().string(not(containsString("class=\"groupChoice\""))));
        // The Oracle form adds group choices, including TNS with its tnsName field. It defaults
        // the port to 1521 and has no schemaName.
        mvc.perform(get("/base_ds/add").param("dbCode", "ORACLE"))
                .andExpect(content().string(containsString("class=\"groupChoice\"")))
                .andExpect(content().string(containsString("data-group=\"TNS\"")))
                .andExpect(content().string(containsString("name=\"tnsName\"")))
                .andExpect(content().string(containsString("value=\"1521\"")))
                .andExpect(content().string(not(containsString("name=\"schemaName\""))));
    }

    @Test
    void savesNewThenEditsIt() throws Exception {
        DataSourceEntity entity = saved("first");
        assertEquals("jdbc:mysql://localhost:3306/" + DB, entity.getConnStr());
        assertEquals("MYSQL", entity.getDbType());
        // Opening the add page with a dsId pre-fills the saved values.
        mvc.perform(get("/base_ds/add").param("dsId", entity.getDsId().toString()))
                .andExpect(content().string(containsString("value=\"" + DB + "\"")))
                .andExpect(content().string(containsString("value=\"first\"")));

        // Saving with the existing dsId edits in place: there is still one row, with the new name
        // and the same dsCode.
        assertTrue(save(mysql(entity.getDsId().toString(), "renamed", "")).getBooleanValue("success"));

        List<DataSourceEntity> all = dsDao.findAll();
        assertEquals(1, all.size());
        assertEquals("renamed", all.get(0).getDsName());
        assertEquals(entity.getDsCode(), all.get(0).getDsCode());
        // For dsId 1, which the test treats as unsaved, the add page throws and the exception
        // escapes perform.
        assertThrows(Exception.class, () -> mvc.perform(get("/base_ds/add").param("dsId", "1")));
    }

    @Test
    void queriesByTypeSearchAndPage() throws Exception {
        for (String name : new String[]{"q-a", "q-b", "q-c", "other"}) {
            saved(name);
        }
        // An Oracle source in the SID group. Its save result is not checked.
        save(form("dbCode", "ORACLE", "dsName", "q-oracle", "group", "SID", "ip", "h", "port", "1521",
                "serviceName", "orcl", "userName", "u", "password", "p"));

        // Three names start with q-. Page 2 of size 2 holds only the third, so total is 3 and rows
        // has one entry.
        JSONObject page = call("/base_ds/query", "dbType", "MYSQL", "search", "q-", "page", "2", "size", "2");
        assertEquals(3, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("rows").size());
        page = call("/base_ds/query", "dbType", "ORACLE", "search", "");
        assertEquals(1, page.getIntValue("total"));
        assertEquals("jdbc:oracle:thin:@h:1521:orcl", page.getJSONArray("rows").getJSONObject(0).getString("connStr"));
        // ALL counts every type: four MySQL sources plus one Oracle.
        assertEquals(5, call("/base_ds/query", "dbType", "ALL", "search", "").getIntValue("total"));
    }

    @Test
    void testsConnectionOnTheLocalDatabase() throws Exception {
        JSONObject ok = call("/base_ds/testConnection", "data", mysql("", "t", ""));
        assertTrue(ok.getBooleanValue("success"), ok.getString("msg"));

        // A wrong password returns success false, with the server's Access denied message in msg.
        JSONObject refused = call("/base_ds/testConnection", "data", mysql("", "t", "wrong-password"));
        assertFalse(refused.getBooleanValue("success"));
        assertTrue(refused.getString("msg").contains("Access denied"), refused.getString("msg"));

        // For a saved source, BEFORE_USE listeners may change the credentials the test connects with.
        DataSourceOperationObserver.observer().addListener(OperationType.BEFORE_USE, (entity, p) -> {
            if ("alias".equals(entity.getUserName())) {
                entity.setUserName("root");
            }
        });
        String stored = saved("stored").getDsId().toString();
        // Swapping "root" for "alias" in the JSON text makes the listener see alias. The listener
        // turns it back into root, so the connection succeeds.
        ok = call("/base_ds/testConnection", "data", mysql(stored, "stored", "").replace("\"root\"", "\"alias\""));
        assertTrue(ok.getBooleanValue("success"), ok.getString("msg"));
    }

    @Test
    void deletesASavedSource() throws Exception {
        DataSourceEntity entity = saved("gone");

        assertTrue(call("/base_ds/delete", "dsId", entity.getDsId().toString()).getBooleanValue("success"));

        assertTrue(dsDao.findAll().isEmpty());
        // Deleting the same id a second time reports failure.
        assertFalse(call("/base_ds/delete", "dsId", entity.getDsId().toString()).getBooleanValue("success"));
    }

    @Test
    void dataSourceApiQueriesASavedSource() throws Exception {
        saved("api-1");
        DataSourceEntity entity = saved("api-2");
        // ORDER BY ds_name puts api-1 before api-2 for the assertions below.
        String sql = "SELECT ds_name, ds_id FROM base_c_datasource WHERE ds_name LIKE ? ORDER BY ds_name";
        try (DataSource ds = new DataSource(entity)) {
            try (Query query = ds.query(sql, new Object[]{"api-%"})) {
                assertEquals(List.of("api-1", "api-2"), query.getQueryDataSet().getDataSet().stream()
                        .map(row -> row.toObjectMap().get("ds_name")).collect(Collectors.toList()));
            }
            // With the extra argument 1, only one row comes back, and the column metadata still
            // names ds_name first.
            try (Query query = ds.query(sql, new Object[]{"api-%"}, 1)) {
                assertEquals(1, query.getQueryDataSet().size());
                assertEquals("ds_name", query.metaData().getColumnMetaData()[0].getColName());
            }
            // Page 1 with size 1 returns api-2, the second ordered row, while total still counts
            // both matches.
            try (PageQuery page = ds.pageQuery(sql, new Object[]{"api-%"}, 1, 1)) {
                assertEquals("api-2", page.getQueryDataSet().getDataSet().get(0).toStringArray()[0]);
                assertEquals(2, page.getTotal());
            }
            try (Connection conn = ds.getJDataSource().getConnection(); Statement st = conn.createStatement()) {
                // A scratch table with BLOB, TIME and DATE columns. It is emptied before the
                // single row is inserted, so the results are the same on every run.
                st.execute("CREATE TABLE IF NOT EXISTS api_types (b LONGBLOB, t TIME, d DATE)");
                st.execute("DELETE FROM api_types");
                st.execute("INSERT INTO api_types VALUES (NULL, '12:34:56', '2024-01-02')");
                List<PreparedStatement> statements = new ArrayList<>();
                // A proxy over the real connection that records every PreparedStatement it
                // creates. This lets the test inspect statements that PageQuery never exposes.
                Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{Connection.class}, (proxy, method, args) -> {
                            Object result = method.invoke(conn, args);
                            if (result instanceof PreparedStatement) {
                                statements.add((PreparedStatement) result);
                            }
                            return result;
                        });
                // Built directly with the MySQL dialect, the pool close strategy, the watched
                // connection, the schema name, no parameters, and the paging arguments 0 and 10.
                PageQuery page = new PageQuery(new MySQL(), ConnectionCloseStrategy.CLOSE_BY_POOL, watched, DB,
                        "SELECT b, t, d FROM api_types", null, 0, 10);
                // A NULL blob renders as empty text, TIME as HH:mm:ss, and DATE with a midnight
                // time appended.
                assertArrayEquals(new String[]{"", "12:34:56", "2024-01-02 00:00:00"},
                        page.getQueryDataSet().getDataSet().get(0).toStringArray());
                // The first prepared statement is taken to be the count query, and it must already
                // be closed once the data has been read.
                assertTrue(statements.get(0).isClosed(), "count statement left open");
                // This PageQuery is not in try-with-resources, so it is closed by hand; the outer
                // block closes conn.
                page.close();
            }
            try (Query query = ds.query()) {
                // query() with no SQL reads metadata, and the saved-source table must be among the
                // tables it lists.
                assertTrue(query.getDBData().getTables().stream().anyMatch(t -> t.getName().equals("base_c_datasource")));
            }
            try (Query query = ds.query()) {
                // Looks one table up by name and checks that its columns include ds_name.
                TableData table = query.getTableOrViewData("base_c_datasource");
                assertTrue(table.getFields().stream().map(FieldData::getName).anyMatch("ds_name"::equals));
            }
            try (Connection conn = ds.getJDataSource().getConnection()) {
                // The pool still hands out a valid connection after all the queries above.
                assertTrue(conn.isValid(2));
            }
        }
        try (DataSource pooled = new DataSource(entity, ConnectionCloseStrategy.CLOSE_BY_POOL)) {
            // More queries than the pool holds connections.
            for (int i = 0; i < 11; i++) {
                // Each Query is closed at the end of its iteration, which the loop relies on to
                // get past the pool size.
                try (Query query = pooled.query("SELECT 1", null)) {
                    assertEquals("1", query.getQueryDataSet().getDataSet().get(0).toStringArray()[0]);
                }
            }
        }
    }

    @Test
    void listenerIsToldOfAnAdd() throws Exception {
        // The latch lets the test wait up to ten seconds for the listener, which may run on
        // another thread.
        CountDownLatch told = new CountDownLatch(1);
        AtomicReference<Map<String, String[]>> params = new AtomicReference<>();
        // A thread-safe record of every name the listener saw.
        List<String> heard = new CopyOnWriteArrayList<>();
        DataSourceOperationObserver.observer().addListener(OperationType.AFTER_ADD, (entity, p) -> {
            heard.add(entity.getDsName());
            if ("heard".equals(entity.getDsName())) {
                params.set(p);
                told.countDown();
            }
            if ("failing listener".equals(entity.getDsName())) {
                throw new IllegalStateException("listener failed");
            }
        });

        // The listener throws for this save, yet saving still reports success.
        saved("failing listener");
        String tooLong = "x".repeat(65);
        // A 65-character name fails to save, and the listener never hears of it.
        assertFalse(save(mysql("", tooLong, "")).getBooleanValue("success"));
        saved("heard");

        assertTrue(told.await(10, TimeUnit.SECONDS));
        // The note request parameter reaches the listener unchanged.
        assertEquals("from test", params.get().get("note")[0]);
        assertFalse(heard.contains(tooLong));
    }
}
