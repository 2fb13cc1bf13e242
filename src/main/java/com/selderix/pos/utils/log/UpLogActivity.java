/*
 * Screen that lists log files and uploads the checked ones. onCreate only sets the layout, so a
 * subclass or caller must call initLogPath with both directories. That call builds the views and
 * the adapter and then loads the first list. The spinner picks which directory is listed: position
 * 0 shows the normal log directory, any other position shows the error log directory. The upload
 * button gathers the checked entries from data and hands them to LogHelp.upLog.
 */
package com.selderix.pos.utils.log;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 功能：日志上传
 */

public class UpLogActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView mListView;
    private Button back;
    File[] path;
    List<LogFileModel> data;
    private TextView tv;
    /**可选择的Log集合*/
    private Spinner select;
    /**
     * Index of the spinner item last selected. It starts at 0, so the normal log directory is
     * shown before any selection is made.
     */
    private int position = 0;
    /**Log文件目录*/
    String logFile ;
    /**错误Log文件目录*/
    String errLogFile  ;
    /**适配器*/
    UpLogAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up here; that waits until initLogPath supplies the directories.
        setContentView(R.layout.activity_uplog);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Must run after setContentView and after both directory fields are set, because initData
     * builds File objects from them.
     */
    private void initView(){
       mListView = (ListView) findViewById(R.id.uplog_lv);
       back = (Button)findViewById(R.id.uploging);
       back.setOnClickListener(this);
       /**下拉表*/
        initSpinner();
        tv = (TextView) findViewById(R.id.container);
       /** 绑定适配器 */
       adapter =  new UpLogAdapter(this, null); 
       /**listView添加适配器   */
       mListView.setAdapter(adapter);  
       mListView.setOnItemClickListener(this);

        initData();
    }

    /** 下拉表*/
    private void initSpinner(){
        select  = (Spinner) findViewById(R.id.select_log);
         select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int iPosition, long id) {
                 // Each spinner selection reloads the list from the chosen directory. Any check
                 // marks made in the previous list are lost, because data is rebuilt.
                 position = iPosition;
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                
            }
        });
    }
    
    protected void initLogPath(String logFile,String errLogFile) {
        this.logFile = logFile;
        this.errLogFile = errLogFile;
        initView();
    }
    
    private void initData(){
        File file;
        if(position == 0)
        {
            file = new File(logFile);
        }else{
            file = new File(errLogFile);
        }
         // listFiles returns null when the path does not exist, is not a directory, or cannot be
         // read.
         path =  file.listFiles();
        // 目录不存在时按空目录处理
        if (path == null) {
            path = new File[0];
        }
        data = new ArrayList<LogFileModel>();
        for (int i = 0; i < path.length; i++) {
            // Subdirectories are skipped, so only plain files can be checked and uploaded.
            if (!path[i].isDirectory()) {
            	LogFileModel model = new LogFileModel();
            	// Stores the file's full path as a string. onClick turns it back into a File.
            	model.setFile(path[i]+"");
                data.add(model);
            }
        }
        adapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.uploging:
            List<String> fileString = new ArrayList<String>();
            // Reads check states from data, the same list the adapter was given, so it relies on
            // the adapter writing its check marks into these model objects.
            for (int i = 0; i < data.size(); i++) {
                if(data.get(i).isChecked()){
                    fileString.add(data.get(i).getFile());
                }
            }
            // With nothing checked, a hint toast is shown and no upload starts.
            if(fileString.size()<=0){
                MyToast.showToast(this, "请选择日志", 0);
                return;
            }
            File[] files = new File[fileString.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = new File(fileString.get(i));
            }
            // The upload runs asynchronously; progress and the result are shown by LogHelp's
            // callbacks.
            LogHelp.upLog(this, files);
            break;

        default:
            break;
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        
    }
    
}
