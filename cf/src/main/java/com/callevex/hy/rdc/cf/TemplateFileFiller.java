/*
 * Narrows ContentFiller to templates given as a File, passing the file and configuration straight
 * to the base constructor.
 */
package com.callevex.hy.rdc.cf;

import com.callevex.hy.rdc.cf.config.CFConfiguration;

import java.io.File;

public abstract class TemplateFileFiller extends ContentFiller {
    public TemplateFileFiller(File templateFile, CFConfiguration cfConfiguration) {
        super(templateFile, cfConfiguration);
    }
}
