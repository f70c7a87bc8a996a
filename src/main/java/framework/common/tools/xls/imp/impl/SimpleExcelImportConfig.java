/*
 * Holds the import blocks that POIExcelImportService reads in array order; non-SimpleExcelBlock
 * entries are skipped there.
 */
package framework.common.tools.xls.imp.impl;

import framework.common.tools.xls.IExcelBlock;

/**
 * 导入配置：数据块.
 */
public class SimpleExcelImportConfig {

	private final IExcelBlock[] blocks;

	public SimpleExcelImportConfig(IExcelBlock[] blocks) {
		this.blocks = blocks;
	}

	public IExcelBlock[] getBlocks() {
		return blocks;
	}
}
