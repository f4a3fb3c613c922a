/*
 * Shows an information screen with four image buttons: two open web pages named in string
 * resources, one composes a support email, and one opens a fixed web page. onCreate binds each
 * button to one listener field, and each listener builds an Intent and hands it to the system.
 * onResume and onPause report the screen's visibility to StatsManage.
 */
package com.sytenex.actualidaddos.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.sytenex.actualidaddos.R;
import com.sytenex.stats.StatsManage;

import es.sytenex.formulariortve.utils.Devices;

public class InfoActivity extends AppCompatActivity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The listener fields are set by field initializers, which run before onCreate, so they
		// are already non-null when attached here.
		ImageButton botonUrlRadio = (ImageButton) findViewById(R.id.ImageButton01);
		botonUrlRadio.setOnClickListener(mOpenListener);
		botonUrlRadio.setClickable(true);

		// Urls moviles
		ImageButton botonUrlMoviles = (ImageButton) findViewById(R.id.ImageButton02);
		botonUrlMoviles.setOnClickListener(mOpenMovilListener);

		ImageButton botonSendEmail = (ImageButton) findViewById(R.id.ImageButton03);
		botonSendEmail.setOnClickListener(mSendMailListener);

		ImageButton botonMoreApps = (ImageButton) findViewById(R.id.ImageButton04);
		botonMoreApps.setOnClickListener(mOpenAppsListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}
	
	@Override
	protected void onResume() {
		// StatsManage is notified before super.onResume, while pauseActivity runs after
		// super.onPause.
		StatsManage.resumeActivity(this);
		super.onResume();
	}
	
	private View.OnClickListener mOpenListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getResources().getString(R.string.urlradio)));
			startActivity(intent);
		}
	};

	private View.OnClickListener mOpenMovilListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getResources().getString(R.string.urlmovilesconhhtp)));
			startActivity(intent);
		}
	};

	private View.OnClickListener mSendMailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For example, this gives the device name followed by " - API 23" on an API level 23
			// device.
			String info = Devices.getDeviceName() + " - " + "API " + android.os.Build.VERSION.SDK_INT;

			// Stays empty if the package lookup fails, so the email body then ends with the device
			// line. When the lookup succeeds it holds more than the version code, such as "AppName
			// 1.2 (12)".
			String versionCode = "";
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionCode = getString(R.string.app_name) + " " + pInfo.versionName + " (" + pInfo.versionCode + ")";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Intent msg = new Intent(Intent.ACTION_SEND);
			// The text/plain type lets any text-sharing app, not only email clients, take the
			// message.
			msg.setType("text/plain");
			// EXTRA_EMAIL expects a String array of recipients, even for a single address.
			msg.putExtra(Intent.EXTRA_EMAIL, new String[]{"movil@noticias.example"});
			msg.putExtra(Intent.EXTRA_TEXT, "If you can, write your message in spanish.\n\nPor favor incluye en tu mensaje lo siguiente:\n\n" + "- Qu\u00e9 estabas haciendo cuando sucedi\u00f3 el problema.\n- Qu\u00e9 esperabas que sucediera.\n- Qu\u00e9 sucedi\u00f3 en su lugar.\n\n\n\n\n\n" + info + "\n\n" + versionCode);
			msg.putExtra(Intent.EXTRA_SUBJECT, "Noticias.example M\u00f3vil Android - soporte (Problema Noticias y actualidad Android)");
			// The chooser titled "Cliente de Correo" is shown on each tap instead of going
			// straight to a default app.
			startActivity(Intent.createChooser(msg, "Cliente de Correo"));
		}
	};

	private View.OnClickListener mOpenAppsListener = new View.OnClickListener() {
		public void onClick(View v) {
			goToMasApps();
		}
	};

	private void goToMasApps() {
		// This URL is written inline, unlike the other two buttons, which read theirs from string
		// resources.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.noticias.example/moviles/")));
	}
}
