/*
 * Spring configuration bean implementing FrameExtConfig and WebMvcConfigurer; its only behaviour
 * of its own is reporting a fixed module code, and every WebMvcConfigurer callback keeps its
 * default.
 */
package com.callevex.hy.rdc.datasource.config;

import com.callevex.scrdc.frame.webframe.core.extend.interfaces.FrameExtConfig;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * @Description 扩展处理器
 */
@Configuration
public class DataSourceConfigration implements FrameExtConfig, WebMvcConfigurer {

    @Override
    public String modelCode() {
        // Module code this extension reports through FrameExtConfig.
        return "datasource";
    }
}
