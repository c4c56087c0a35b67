package mymoney.zero;

/**
 * 新增收入記錄: 由收入 (或業外收入, 其它) 項目收入至資產或負債項目。
 * 主畫面與桌面 Widget 開啟此畫面。
 */
public class Addinw extends InOutInput {
	protected int LayoutId() {
		return R.layout.addin;
	}

	protected String KindName() {
		return "收入";
	}

	protected String[] SourceClasses() {
		return new String[] {"收入", "業外收入", "其它"};
	}

	protected String[] ObjectClasses() {
		return new String[] {"資產", "負債"};
	}

	// 常用摘要取自收入項目
	protected boolean NoteOnSource() {
		return true;
	}
}
