/*
 * Bundles the blocks and the optional template path that JxlExcelExportService reads; a null or
 * non-file path makes it start from an empty workbook.
 */
package framework.common.tools.xls.exp.impl;

import framework.common.tools.xls.IExcelBlock;

/**
 * 导出配置：数据块与模板 xls 文件路径.
 */
public class SimpleExcelExportConfig {

	private final IExcelBlock[] blocks;

	private final String templateXlsPath;

	public SimpleExcelExportConfig(IExcelBlock[] blocks, String templateXlsPath) {
		this.blocks = blocks;
		this.templateXlsPath = templateXlsPath;
	}

	public IExcelBlock[] getBlocks() {
		return blocks;
	}

	public String getTemplateXlsPath() {
		return templateXlsPath;
	}
}
