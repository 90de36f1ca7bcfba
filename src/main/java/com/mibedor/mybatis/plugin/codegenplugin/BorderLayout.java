/*
 * SWT layout that handles only one child: the first child whose layout data is a BorderData with
 * region 0. Both size computation and layout look that child up again on each call. Every other
 * child is neither measured nor placed.
 */
package com.mibedor.mybatis.plugin.codegenplugin;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/** 
* @ClassName: BorderLayout 
* @Description: 边框布局，区域0（中间）的子控件充满容器
*/
public class BorderLayout extends Layout {

	/**
	 * 子控件所在区域，0为中间
	 */
	public static class BorderData {
		private int region;

		public BorderData(int region) {
			this.region = region;
		}
	}

	/**
	 * 返回区域0的子控件，没有时为null
	 */
	private Control getCenter(Composite composite) {
		for (Control child : composite.getChildren()) {
			// Children without BorderData, or with any region other than 0, are skipped, and the
			// first match in child order wins.
			if (child.getLayoutData() instanceof BorderData && ((BorderData) child.getLayoutData()).region == 0) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Control center = getCenter(composite);
		// With no center child the preferred size is 0 by 0, and the size hints are ignored.
		return center == null ? new Point(0, 0) : center.computeSize(wHint, hHint, flushCache);
	}

	@Override
	protected void layout(Composite composite, boolean flushCache) {
		Control center = getCenter(composite);
		if (center != null) {
			// The client area leaves out the composite's trim, so the child fills exactly the
			// space inside it.
			center.setBounds(composite.getClientArea());
		}
	}
}
