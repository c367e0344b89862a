// Stand-in for the afinal library's FinalActivity: setContentView binds the @ViewInject fields to their
// views and hooks their click methods.
package net.tsz.afinal;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;
import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Field f : getClass().getDeclaredFields()) {
			ViewInject vi = f.getAnnotation(ViewInject.class);
			if (vi == null)
				continue;
			View v = findViewById(vi.id());
			try {
				f.setAccessible(true);
				f.set(this, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			// Only click is hooked here; afinal also wires longClick, itemClick, itemLongClick and
			// select.
			if (v != null && vi.click().length() > 0) {
				final String method = vi.click();
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try {
							FinalActivity.this.getClass().getMethod(method, View.class).invoke(FinalActivity.this, view);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
