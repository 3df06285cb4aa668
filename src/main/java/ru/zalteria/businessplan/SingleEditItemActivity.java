/*
 * Lets the user edit one text value whose initial text and hint are passed in the launching
 * intent's extras, and hands the edited text back to the caller. The done menu item returns it as
 * "dataString" with RESULT_OK, while cancel just closes. The info icon shows a context hint,
 * either in an inline panel on large landscape screens or in a ContextHintDialog otherwise. A
 * banner ad stays hidden until it loads and follows the activity's resume, pause and destroy.
 */
package ru.zalteria.businessplan;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SingleEditItemActivity extends Activity implements View.OnClickListener {
	private EditText editTextView;
	// инициализируем объекты рекламы
    private AdView adView;
    // Hint and context hint
    private String dialogHintText;
    /**
     * Resolved from the "contextHint" resource id in onCreate, so onClick can show it without
     * reading the extras again.
     */
    private String contextHintText;
    private String contextHintName;
    private ImageView infoImageView;
    private TextView contextHintTextView;
    private TextView contextHintNameView;
    private TextView contextNameView;
    private TableLayout contextHintTLayout;
    private Button closeButton;
    
    public String getDialogHintText() {
		return dialogHintText;
	}

	public void setDialogHintText(String dialogHintText) {
		this.dialogHintText = dialogHintText;
	}
	
	public void setContextHintText(String ContextHintText) {
		this.contextHintText = ContextHintText;
	}
	
	public String getContextHintText() {
		return contextHintText;
	}
	
	public void setContextHintName(String ContextHintName) {
		this.contextHintName = ContextHintName;
	}
	
	public String getContextHintName() {
		return contextHintName;
	}
	
	// Проверка работы приложения на планшете и горизонтальная ориентация
	private static boolean isTabletAndLand(Context context) {
	    // Masks out only the screen-size bits; because of the >= test, both LARGE and XLARGE
	    // screens qualify, but only while in landscape.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE && 
	    		context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE; 
	}
	
	private static final String TAG = "BPonA4infoLog";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_item_edit);
        
        // The extras must carry "textHint", "contextHint" and "contextName" as string resource
        // ids, plus the "text" string to edit.
        Bundle data = getIntent().getExtras();
        
        editTextView = (EditText) findViewById(R.id.item_text);
        // setHint and setText with an int argument treat the value as a resource id, not as
        // literal text.
        editTextView.setHint(data.getInt("textHint"));
		editTextView.setText(data.getString("text"));
		
		setContextHintText(this.getResources().getString(data.getInt("contextHint")));
		
		contextNameView = (TextView) findViewById(R.id.item_name);
        contextNameView.setText(data.getInt("contextName"));
        
		this.setTitle("");
		
		setContextHintName(this.getResources().getString(data.getInt("contextName")));
		
		infoImageView = (ImageView)findViewById(R.id.infoHint);
		infoImageView.setOnClickListener(this);
        
        // Определить ориентацию устройства
        // Проверка ориентации портретный или альбомный устройства
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Переворот панели
			
			contextHintTLayout = (TableLayout) findViewById(R.id.contextHintTLayout);
			
			// The panel views are looked up only in landscape. onClick uses them only when
			// isTabletAndLand holds, and that also requires landscape, so they are assigned
			// whenever they are used.
			contextHintNameView = (TextView)findViewById(R.id.contextHintName);
				
			contextHintTextView = (TextView)findViewById(R.id.contextHintText);
			
			closeButton = (Button)findViewById(R.id.closeButton);
			// The close button's listener is registered only here, so the closeButton branch in
			// onClick only runs after contextHintTLayout has been assigned.
			closeButton.setOnClickListener(this);
			
			// The panel starts hidden and is shown only from the info icon.
			contextHintTLayout.setVisibility(View.GONE);
		}
        
        // банер
        adView = (AdView) findViewById(R.id.adView);
        // визуально скрываем баннер
 		adView.setVisibility(View.GONE);

        // добавляем обработчик
 		adView.setAdListener(new AdListener() {
 		    @Override
 		    /**
 		     * Метод, который вызывается
 		     * после ошибки загрузки рекламы
 		     */
 		    public void onAdFailedToLoad(int errorCode) {
 		        super.onAdFailedToLoad(errorCode);
 		    }

 		    @Override
 		    /**
 		     * Метод, который вызывается
 		     * после успешной загрузки рекламы
 		     */
 		    public void onAdLoaded() {
 		        // The banner was hidden above, so it only takes up space once an ad has actually
 		        // loaded.
 		        super.onAdLoaded();
 		        // после загрузки баннера показываем
 		        adView.setVisibility(View.VISIBLE);
 		    }
 		});

        // создаем запрос
        AdRequest adRequest = new AdRequest.Builder()
                // генерируем запрос
                .build();

        // выполняем запрос
        try {
        	// Any exception from loading is printed and ignored, so the editor still works without
        	// an ad.
        	adView.loadAd(adRequest);
        } catch (Exception e) {
 		   e.printStackTrace();
       }
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_item, menu);
    	 return true;
    }
	
	// Выбор (SELECT) пункта меню
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent data;
		switch (item.getItemId()) {
		case R.id.doneEdit:
			data = new Intent();
			// The caller reads the edited text back under the "dataString" key.
			data.putExtra("dataString", editTextView.getText().toString());
			this.setResult(RESULT_OK, data);
			this.finish();
			break;
		// No result is set here, so the caller receives Android's default RESULT_CANCELED.
		case R.id.cancelEdit:
			this.finish();
			break;
		}
		// Runs after either branch, so the default menu handling still happens after finish.
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.infoHint) {
			if(SingleEditItemActivity.isTabletAndLand(getApplicationContext()))  {
				// The title is the hintPre string, a space, then the context name. It is parsed as
				// HTML, so markup in these resources is rendered.
				contextHintNameView.setText(Html.fromHtml(this.getResources().getString(R.string.hintPre)+ " " + 
						this.getContextHintName()));
				contextHintTextView.setText(Html.fromHtml(this.getContextHintText()));
				contextHintTLayout.setVisibility(View.VISIBLE);
			} else {
				// On phones or in portrait, the same title and text go to a dialog instead of the
				// inline panel.
				DialogFragment dialog = ContextHintDialog.newInstance(this.getResources().getString(R.string.hintPre)+ " " + 
						this.getContextHintName(), this.getContextHintText());
		    	dialog.show(getFragmentManager(), "HintDialog");
			}
		}
		if (v.getId() == R.id.closeButton) {
			contextHintTLayout.setVisibility(View.GONE);
		}
	}
	
	public void log(String toLog) {
	    Log.i(TAG, toLog.toString());
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Продолжаем отображение рекламы
        if (adView != null) {
            adView.resume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Останавливаем отображение рекламы
        if (adView != null) {
            adView.pause();
        }
    }

    // Очистка ресурсов AdMob
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the AdView here stops it from holding the activity after it is destroyed.
        if (adView != null) {
            adView.destroy();
        }
    }
}
