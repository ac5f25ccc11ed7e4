/*
 * Checks DBUtil's rules for database types. It covers the form sections derived for MySQL and
 * Oracle, that all seven type codes map to a DB class, and the three Oracle connection strings
 * built from a value map.
 */
package com.callevex.hy.rdc.datasource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.callevex.hy.rdc.datasource.db.DB;
import com.callevex.hy.rdc.datasource.dto.Item;
import com.callevex.hy.rdc.datasource.dto.Section;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DBUtilRulesTest {

    /**
     * Item names of one group, in stored order. Throws if the group is absent, because get returns
     * null.
     */
    private static List<String> names(Section section, String group) {
        return section.getGroups().get(group).getItems().stream().map(Item::getName).collect(Collectors.toList());
    }

    @Test
    void sectionsComeFromTheAnnotationsWithOraclesGroups() {
        List<Section> mysql = DBUtil.queryAllSections("MYSQL");
        assertEquals(3, mysql.size());
        // MySQL has three sections, all ungrouped, so each keeps its items under the "" key.
        assertEquals(List.of("dsName"), names(mysql.get(0), ""));
        assertEquals(List.of("schemaName", "ip", "port"), names(mysql.get(1), ""));
        assertEquals(List.of("userName", "password", "appendix"), names(mysql.get(2), ""));

        // Oracle's second section offers three alternative groups. The group item is common to all
        // of them, and SID and TNS each list different items in their own order.
        Section oracle = DBUtil.queryAllSections("ORACLE").get(1);
        assertArrayEquals(new String[]{"服务名", "SID", "TNS"}, oracle.getGroup());
        assertEquals(Set.of("", "服务名", "SID", "TNS"), oracle.getGroups().keySet());
        assertEquals(List.of("group"), names(oracle, ""));
        assertEquals(List.of("ip", "port", "serviceName"), names(oracle, "SID"));
        assertEquals(List.of("ip", "tnsName", "port"), names(oracle, "TNS"));
        assertEquals(7, Set.of("ORACLE", "SQL_SERVER", "MYSQL", "DB2", "DM", "KINGBASEES", "SQL_SERVER_2000").stream()
                .filter(type -> DBUtil.getDBClass(type) != null).count());
    }

    @Test
    void oracleBuildsItsThreeConnectionStringForms() {
        DB db = DBUtil.map2DB(Map.of("dbCode", "ORACLE", "ip", "h", "port", "1521", "serviceName", "orcl",
                "tnsName", "tns", "appendix", "?x=1"));

        // 服务名 gives the //host:port/service form and SID gives the host:port:sid form; both end
        // with the appendix. TNS builds a descriptor from tnsName and leaves the appendix out. Any
        // other group gives null.
        assertEquals("jdbc:oracle:thin:@//h:1521/orcl?x=1", db.connectionString("服务名"));
        assertEquals("jdbc:oracle:thin:@h:1521:orcl?x=1", db.connectionString("SID"));
        assertEquals("jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521)))"
                + "(CONNECT_DATA=(SERVICE_NAME=tns)))", db.connectionString("TNS"));
        assertNull(db.connectionString("other"));
    }
}
