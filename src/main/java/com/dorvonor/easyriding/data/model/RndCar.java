/*
 * Holds a car's type, a diameter picked from that type, and display and riding flags, and counts
 * riding time: a one-second interval delivered on the Android main thread adds one to ridingTime
 * on each tick while isRun is true, until StopTimer disposes the subscription.
 */
package com.dorvonor.easyriding.data.model;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RndCar {

    private final int type;
    int diameter;

    public int currentMode = 0;
    public boolean isImperialUnits = false;
    public boolean isCruised = true;
    boolean isRun = false;
    float ridingTime = 0.0f;
    Disposable timer;

    public int getType() {
        return type;
    }

    public RndCar(int type){
        this.type = type;
        // Types -1, 0 and 3 get 8168, types 1 and 2 get 8800; any other type leaves diameter at 0.
        switch (type) {
            case -1:
            case 0:
            case 3:
                diameter = 8168;
                break;
            case 1:
            case 2:
                diameter = 8800;
                break;
            default:
                break;
        }

        // counts riding seconds while the car is running
        timer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if(isRun){
                        ridingTime+=1;
                    }
                });
    }

    public void StopTimer(){
        timer.dispose();
    }

}
