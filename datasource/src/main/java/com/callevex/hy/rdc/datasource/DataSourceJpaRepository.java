/*
 * Spring Data repository for data source entities, with a paged, filtered search and lookups by
 * code.
 */
package com.callevex.hy.rdc.datasource;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface DataSourceJpaRepository extends JpaRepository<DataSourceEntity,Long> {

    /**
     * Uses MySQL's IF function. A dbType of ALL skips the type filter, and an empty search skips
     * the name filter; otherwise names containing the search text match.
     */
    @Query(value="SELECT * FROM base_c_datasource WHERE IF(:dbType != 'ALL', db_type = :dbType, 1=1) AND IF(:search != '', ds_name like concat('%', :search, '%'), 1=1)",nativeQuery = true)
    Page<DataSourceEntity> query(Pageable pageable, @Param("dbType") String dbType, @Param("search")String search);

    DataSourceEntity queryFirstByDsCode(String dsCode);

    List<DataSourceEntity> findByDsCodeIn(List<String> dsCodes);
}
