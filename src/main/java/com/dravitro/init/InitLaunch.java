/*
 * Starts three repository requests in a fixed order at launch: version first, then app
 * configuration, then the full configuration.
 */
package com.dravitro.init;

import android.content.Context;

import com.dravitro.repository.AppRepository;

public class InitLaunch {

    public void onInit(Context context) {

        AppRepository.getVersion(context);

        AppRepository.appGetConf(context);

        AppRepository.phpConfigAll(context);

    }

}
