/*
 * Keeps one app's volume, mute and vibration settings in a single shared instance and stores them
 * in game_config.xml inside that app's data directory. load records the directory and app id, then
 * reads the three values. save writes the current values back to the directory recorded by the
 * last load, so load must run first for save to target the right file. The setters change only
 * memory until save is called.
 */
package com.galsanix.vividruntime.apps;

import android.util.Xml;

import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

import java.io.FileOutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 *
 * 音/バイブ設定関連を扱うクラス
 *
 */
public final class UserConfig
{
    
    /**
     * インスタンス
     */
    private static UserConfig instance = new UserConfig();

    /**
     * ベースディレクトリ
     */
    private String baseDir = "";
    
    /**
     * 対象アプリID
     */
    private String appId = "";

	//----------------------------------------------------------------------
	//    パラメータ
    /**
     * 音量
     */
	private int volume = 100;

    /**
     * ミュート
     */
	private boolean volumeMute = false;

    /**
     * Private Constructor
     */
	private UserConfig()
	{
		super();
	}

    /**
     * 音量設定
     * @param _volume_ 設定値
     */
	public final void setVolume(final int _volume_)
	{
		// There is no range check; save writes whatever value was set.
		this.volume = _volume_;
	}
    
    /**
     * 対象ゲームのコンフィグ読み込み
     * @param appDataDir アプリコンフィグディレクトリ
     * @param appId アプリID
     */
    public final void load(final String appDataDir, final String appId)
    {
        final String TAG_VOLUME         = "volume";
        final String TAG_VOLUME_MUTE    = "volume_mute";
        final String TAG_VIBRATION      = "vibration";
        
        String res = null;
        try
        {
            // Stored before any read, so save later targets this file even if reading fails.
            this.baseDir = appDataDir;
            this.appId = appId;
            String filename = this.baseDir + "/" + this.appId + "/game_config.xml";
            
            res = FileUtils.readXmlText(filename, TAG_VOLUME);
            // A missing tag or a non-integer value leaves volume unchanged; it is 100 if neither
            // load nor setVolume has set it.
            if (null != res)
            {
                try
                {
                    this.volume = Integer.parseInt(res);
                } catch (Exception e) { /* no-op */ }
            }
            
            res = FileUtils.readXmlText(filename, TAG_VOLUME_MUTE);
            // Any value present other than "false" turns mute on, so "yes" gives true.
            if ((null == res) || res.equals("false"))
            {
                this.volumeMute = false;
            } else {
                this.volumeMute = true;
            }
            
            
            res = FileUtils.readXmlText(filename, TAG_VIBRATION);
            // Vibration defaults the opposite way: only a present value other than "true" turns it
            // off, and a missing tag gives true.
            if ((null != res) && !res.equals("true"))
            {
                this.vibration = false;
            } else {
                this.vibration = true;
            }
        } catch (Exception e) {
            Logger.logError("UtilUserConfig init error" + e.toString());
        }
        
        Logger.logDebug("init mVolume:" +  this.volume + " mVolumeMute:" +  this.volumeMute +
        " mVibration:" + this.vibration);
    }
    
    /**
     * 振動設定
     * @param _vibration_ 設定値
     */
    public final void setVibration(final boolean _vibration_)
    {
        this.vibration = _vibration_;
    }
    
    /**
     * ユーザコンフィグの保存設定
     */
    public final void save()
    {
        final String TAG_APPLICATION    = "application";
        final String TAG_VOLUME         = "volume";
        final String TAG_VOLUME_MUTE    = "volume_mute";
        final String TAG_VIBRATION      = "vibration";
        
        String xmlPath = "";
        FileOutputStream outputfile = null;
        
        try
        {
        	// ファイルの出力先設定
            xmlPath = this.baseDir + "/" +
            		  this.appId + "/game_config.xml";
            XmlSerializer xml = Xml.newSerializer(); // XmlSerializer
            // FileOutputStream replaces any existing file; if the app directory does not exist,
            // the open fails and nothing is written.
            outputfile = new FileOutputStream(xmlPath);
            // 出力文字ストリームの指定
            xml.setOutput(outputfile, "UTF-8");
            xml.startDocument("UTF-8", true);
            // The layout is an application root holding volume, volume_mute and vibration
            // elements, the same tag names that load reads.
            xml.startTag("", TAG_APPLICATION);

            // ボリューム
            xml.startTag("", TAG_VOLUME);
            // Values are written as plain text, for example 80, true and false, which load parses
            // back.
            xml.text(this.volume + "");
            xml.endTag("", TAG_VOLUME);
            
            // ミュート設定
            xml.startTag("", TAG_VOLUME_MUTE);
            xml.text(this.volumeMute + "");
            xml.endTag("", TAG_VOLUME_MUTE);
            
            // バイブレーション設定
            xml.startTag("", TAG_VIBRATION);
            xml.text(this.vibration + "");
            xml.endTag("", TAG_VIBRATION);
            
            xml.endTag("", TAG_APPLICATION);
            xml.endDocument();
            // XMLの強制出力と出力ストリームの終了
            xml.flush();
        } catch (Exception e) {
            Logger.logError("UtilUserConfig save error" + e.toString());
        } finally {
            if (outputfile != null) {
                try {
                    outputfile.close();
                } catch (Exception e) {
                    Logger.logError("UtilUserConfig save error" + e.toString());
                }
            }
        }
    }

	//---------------------------------------------------------------------------
	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	public static UserConfig getInstance()
	{
		return instance;
	}

	//---------------------------------------------------------------------------
	/**
	 * Setter
	 */
	public final void setVolumeMute(final boolean _mute_)
	{
        this.volumeMute = _mute_;
	}

	//----------------------------------------------------------------------
	/**
	 * Getter
	 */
	public final boolean isVibration()
	{
		return this.vibration;
	}
	
	//----------------------------------------------------------------------
	/**
	 * Getter
	 */
	public final boolean isVolumeMute()
	{
		return this.volumeMute;
	}
	
	//----------------------------------------------------------------------
	/**
	 * Getter
	 */
	public final int getVolume()
	{
		return this.volume;
	}
	
	//----------------------------------------------------------------------
    /* 振動可否フラグ */
	private boolean vibration = true;

}
