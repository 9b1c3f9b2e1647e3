package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/** Premium notification every three days, scheduled by MainActivity. */
public class WmPremiumlNotify extends Worker {
    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
