/*
 * Hosts the 2D drawing screen and switches its content between a welcome view, the drawing layout
 * and a swipeable help gallery, all through messages to one main-thread Handler created in
 * onCreate. The static state field records which content is showing. The back key uses it to
 * return to the drawing layout or, once there, to try the view's cancel before offering exit. Menu
 * file actions look up the QFView2D by id and act only when it is present. Saving picks a free
 * default name, asks for the final name in a dialog, then either has the view write a .qmth file
 * or stores a PNG of view.out() under the qfmath folder on external storage.
 */
package com.qf.math.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.math.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * 二维界面Activity
 */
public class QFActivity2D extends Activity {

	/**
	 * 状态值：主界面
	 */
	public final static int MAIN = 16384;
	/**
	 * 状态值：欢迎界面
	 */
	public final static int HELLO = 16385;
	/**
	 * 状态值：帮助界面
	 */
	public final static int HELP = 16386;

	/**
	 * 程序当前状态
	 */
	private static int state = MAIN;

	/**
	 * 主线程handler
	 */
	private Handler handler;

	/**
	 * 将View赋予状态,赋予Handler处理
	 */
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// This must run before the first setContentView below, because requesting a window feature
		// after content has been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 创建主线程handler,用于切换内容和状态
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 切换成主内容
				if (msg.what == MAIN) {
					state = MAIN;
					// The static QFView2D.zView is read before the layout is inflated. When it is
					// non-null, its mainObject, funObject and zMagnet are handed to the newly
					// inflated view, so these carry over when switching away from the drawing
					// screen and back.
					QFView2D oldView = QFView2D.zView;
					QFActivity2D.this.setContentView(R.layout.main2d);
					QFView2D newView = QFActivity2D.this.findViewById(R.id.zView1);
					if (oldView != null) {
						newView.mainObject = oldView.mainObject;
						newView.funObject = oldView.funObject;
						newView.zMagnet = oldView.zMagnet;
					}
				// 切换成欢迎界面
				} else if (msg.what == HELLO) {
					QFActivity2D.this.setContentView(new QFHelloView(QFActivity2D.this));
					state = HELLO;
				// 切换到帮助界面
				} else if (msg.what == HELP) {
					// The gallery is rebuilt each time help is opened. When it calls its end
					// listener, the runnable posts MAIN, so finishing the help returns to the
					// drawing layout.
					FlingGallery flingGallery = new FlingGallery(QFActivity2D.this);
					flingGallery.setAdapter(new HelpAdapter(QFActivity2D.this));
					flingGallery.setOnEndListener(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(MAIN);
						}
					});
					QFActivity2D.this.setContentView(flingGallery);
					state = HELP;
				}
				super.handleMessage(msg);
			}
		};
		// The activity starts on the welcome view and posts MAIN after 3000 ms. Pressing back
		// earlier removes that pending message and switches at once; see onKeyDown.
		this.setContentView(new QFHelloView(this));
		state = HELLO;
		// 延迟发送切换到主视图,实现欢迎界面的显示
		handler.sendEmptyMessageDelayed(MAIN, 3000);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 清除保存的二维视图
	 */
	@Override
	protected void onDestroy() {
		// Clearing the static reference means a later instance of this activity finds zView null
		// on its first MAIN switch and carries nothing over.
		QFView2D.zView = null;
		super.onDestroy();
	}

	/**
	 * 创建options菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * 获取当前View，根据菜单选项选择不同的操作
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawing view exists only while main2d is the content. On the welcome and help
		// screens this lookup returns null, so create, load, save and export do nothing there,
		// while help, info and exit still work.
		QFView2D view = this.findViewById(R.id.zView1);
		switch (item.getItemId()) {
			case R.id.menu_create:
				if (view != null) {
					view.menuClick(-3);
				}
				break;
			case R.id.menu_load:
				if (view != null) {
					read();
				}
				break;
			case R.id.menu_save:
				if (view != null) {
					filePre(0);
				}
				break;
			case R.id.menu_out:
				if (view != null) {
					filePre(1);
				}
				break;
			case R.id.menu_help:
				handler.sendEmptyMessage(HELP);
				break;
			case R.id.menu_info:
				handler.sendEmptyMessage(HELLO);
				break;
			case R.id.menu_exit:
				exit();
				break;
		}
		return true;
	}

	/**
	 * 读取sdcard文件
	 */
	private void read() {
		// Lists the *.qmth names in qfmath/qmth on external storage and lets the user pick one. A
		// missing directory and a directory with no matching file both fall through to the same
		// warning.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();  
			path += "/qfmath/qmth";
			File dir = new File(path);
			if (dir.exists()) {
				final String[] files = dir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.endsWith(".qmth");
					}
				});
				if (files.length > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("选择文件");
					ListView listView = new ListView(this);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files);
					listView.setAdapter(adapter);
					builder.setView(listView);
					builder.setNegativeButton("取消", null);
					// The dialog is created before the item listener is set, so the listener can
					// dismiss it after handing the choice to the view.
					final AlertDialog alertDialog = builder.create();
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
							QFView2D view = QFActivity2D.this.findViewById(R.id.zView1);
							if (view != null) {
								// Only the bare file name is passed, without the directory.
								view.read(files[position]);
							}
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
					// Returning here means the warning below shows only when no .qmth file was
					// found.
					return;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("警告");
			builder.setMessage("sdcard/qfmath/qmth/下没有qmth文件");
			builder.setNegativeButton("确定", null);
			builder.create().show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("警告");
			builder.setMessage("没有sdcard");
			builder.setNegativeButton("确定", null);
			builder.create().show();
		}
	}

	/**
	 * 生成未被占用的默认文件名，弹出保存对话框
	 * 
	 * @param type
	 *            0：保存 1：另存为图片
	 */
	private void filePre(int type) {
		// Type 0 maps to qmth and any other value to png. The extension also names the subfolder.
		String extension;
		if (type == 0) {
			extension = "qmth";
		} else {
			extension = "png";
		}
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();  
			path += "/qfmath";
			File dir = new File(path);
			// mkdir creates a single level, so qfmath must exist before its qmth or png subfolder
			// is made.
			if (!dir.exists()) { dir.mkdir(); }
			path += "/" + extension;
			dir = new File(path);
			if (!dir.exists()) { dir.mkdir(); }
			File file;
			// Probes noname1, noname2 and so on until a name has no existing file. For example, if
			// noname1.png and noname2.png exist, the loop stops at i = 3 and offers noname3.
			int i = 0;
			do {
				i++;
				file = new File(path + "/noname" + i + "." + extension);
			} while (file.exists());
			// Only the base name is passed on; the dialog shows the extension separately.
			save("noname" + i, type);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("警告");
			builder.setMessage("没有sdcard");
			builder.setNegativeButton("确定", null);
			builder.create().show();
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param name
	 *            文件名（不含扩展名）
	 * @param type
	 *            0：保存 1：另存为图片
	 */
	private void fileOk(String name, int type) {
		// For type 0, writing is left to the view by file name; the PNG branch builds the full
		// path here.
		if (type == 0) {
			QFView2D view = this.findViewById(R.id.zView1);
			if (view != null) {
				view.write(name + ".qmth");
			}
		} else {
			QFView2D view = this.findViewById(R.id.zView1);
			if (view != null) {
				Bitmap bitmap = view.out();
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					path += "/qfmath";
					File dir = new File(path);
					if (!dir.exists()) { dir.mkdir(); }
					path += "/png";
					dir = new File(path);
					if (!dir.exists()) { dir.mkdir(); }
					path += "/" + name + ".png";
					File file = new File(path);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// try-with-resources closes the stream on both success and failure. Any
					// exception, including one from compress, shows the failure dialog instead of
					// the toast. An existing file with the typed name is truncated and
					// overwritten.
					try (FileOutputStream out = new FileOutputStream(path)) {
						// The quality value 90 is ignored for PNG, which is lossless.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						Toast.makeText(this, "保存成功，文件：" + path,
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("警告");
						builder.setMessage("保存失败");
						builder.setNegativeButton("确定", null);
						builder.create().show();
						e.printStackTrace();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("警告");
					builder.setMessage("没有sdcard");
					builder.setNegativeButton("确定", null);
					builder.create().show();
				}
			}
		}
	}

	/**
	 * 选择保存文件名，调用 void fileOk(String name, int type) 方法
	 * 
	 * @param string
	 *            默认名称
	 * @param type
	 *            0：保存 1：另存为图片
	 */
	private void save(String string, final int type) {
		// The name field is prefilled with the default, and the fixed extension is shown beside
		// it, so the user edits only the base name. fileOk runs only from the positive button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置保存的文件名");
		View view = View.inflate(this, R.layout.filename, null);
		final EditText et = view.findViewById(R.id.file_et);
		TextView tv = view.findViewById(R.id.file_tv);
		et.setText(string);
		if (type == 0) {
			tv.setText(".qmth");
		} else {
			tv.setText(".png");
		}
		builder.setPositiveButton("完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fileOk(et.getText().toString(), type);
					}
				});
		builder.setNegativeButton("取消", null);
		builder.setView(view);
		builder.create().show();
	}

	/**
	 * 退出对话框，是否退出
	 */
	private void exit() {
		// Only the positive button finishes the activity; the negative button just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("退出画板？");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QFActivity2D.this.finish();
			}
		});
		builder.setNegativeButton("返回", null);
		builder.create().show();
	}

	/**
	 * 返回键：非主界面时回到主界面；主界面时先调用当前View的cancel方法，无可撤销时询问是否退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. On the welcome or help screen, MAIN is sent at once. On the
		// drawing screen, exit is offered only when there is no view or its cancel() returns
		// false.
		boolean flag = true;
		QFView2D view = this.findViewById(R.id.zView1);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (state != MAIN) {
				// Dropping pending messages first keeps the delayed 3000 ms MAIN from switching a
				// second time.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(MAIN);
			} else if (view == null || !view.cancel()) {
				this.exit();
			}
		} else {
			// Every key other than back gets the default Activity handling, and its result is
			// returned.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 友盟统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
