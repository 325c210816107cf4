/*
 * Shows one image per download status. swtichState maps an integer status to one of six image URL
 * constants and loads that URL into this view through ImageLoader. The adsObject given at
 * construction is read only for the install check. mStatus remembers the last status, so a
 * repeated call with the same value does nothing.
 */
package cn.privenex.sdk.ui.download;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.imageloader.ImageLoader;
import cn.privenex.sdk.utils.APKUtils;

public class DownloadStateImageView extends AppCompatImageView {

    /**
     * Starts at -1, so the first call to swtichState loads an image for any status other than -1.
     */
    private int mStatus = -1;
    private AdsObject adsObject;

    public DownloadStateImageView(Context context, AdsObject adsObject) {
        super(context);
        this.adsObject = adsObject;
    }

    public static final String FINISH = "https://cdn.example/imgstatic/install_app.png";
    public static final String OPEN = "https://cdn.example/imgstatic/oepnapp.png";
    public static final String PAUSE = "https://cdn.example/imgstatic/goon_download.png";
    public static final String RUNNING = "https://cdn.example/imgstatic/loading.png";
    public static final String ERROR = "https://cdn.example/imgstatic/error_download.png";
    public static final String PENDING = "https://cdn.example/imgstatic/pending_download.png";

    public void swtichState(int status) {
        try {
            if (mStatus != status) {
                mStatus = status;
                // Default for any status that no case below matches.
                String url = PENDING;

                switch (status) {
                    case 55995:
                        url = PENDING;
                        break;
                    case 64222:
                        url = RUNNING;
                        break;
                    case 64206:
                        url = PAUSE;
                        break;
                    // For this status the image depends on the device: OPEN if the ad's package is
                    // already installed, otherwise FINISH. The check runs only when the status
                    // changes, so an install made later is not picked up until a different status
                    // arrives.
                    case 55981:
                        if (APKUtils.checkApkExist(getContext(), this.adsObject.getNativeMaterial().app_package)) {
                            url = OPEN;
                        } else {
                            url = FINISH;
                        }

                        break;
                    case 64173:
                        url = PENDING;
                        break;
                    case 6:
                        url = OPEN;
                        break;
                    case 47789:
                        url = ERROR;
                        break;
                }
                ImageLoader.get().load(url).into(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
