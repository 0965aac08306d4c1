/*
 * Keeps the device's most recent coordinates in a lazily created, process-wide singleton.
 * requestLocation reads the last known fix from the best enabled provider and stores it, then
 * registers a one-shot listener that overwrites latitude and longitude with the next fix and
 * unregisters itself. The getters return whatever was stored last, so callers must call
 * requestLocation first and can still see the initial value until a fix arrives.
 */
package com.ym.ecpark.o2ostore.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.util.StringUtils;

import com.ym.ecpark.o2ostore.AppVeteran;

public class SystemHelper {
    /**
     * Holder idiom: the JVM initializes INSTANCE only on the first getInstance call, which gives
     * lazy, thread-safe creation without locking.
     */
    private static class InstanceHolder{
        private static final SystemHelper INSTANCE=new SystemHelper();
    }

    public static SystemHelper getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 360 lies outside every valid latitude and longitude, so it marks that no fix has been stored
     * yet.
     */
    private double latitude=360,longitude=360;

    private SystemHelper() {
    }

    public void init() {
        requestLocation();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void requestLocation(){

        final LocationManager locationManager = (LocationManager) AppVeteran.getInstance().getSystemService(Context.LOCATION_SERVICE);
        //判断是否为空
        if (null == locationManager) {
            return;
        }

        //判断GPS或网络定位是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            Criteria criteria = new Criteria();
            // Coarse accuracy with cost allowed lets getBestProvider choose network as well as
            // GPS, and its second argument true limits the choice to enabled providers.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);

            //获得当前的位置提供者
            String provider = locationManager.getBestProvider(criteria, true);
            if (StringUtils.isEmpty(provider)) {
                return;
            }

            // Continues if either the fine or the coarse permission is granted; when both are
            // missing it returns silently and leaves the stored values unchanged.
            if (ContextCompat.checkSelfPermission(AppVeteran.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppVeteran.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //应用没有权限
                return;
            }

            //获得当前的位置信息
            Location location = locationManager.getLastKnownLocation(provider);
            // With no cached fix the coordinates keep their previous values until the listener
            // receives a fix.
            if (null != location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            //绑定监听，监听器有4个参数，参数1为提供者，参数2为监听时间，参数3为监听位置变化的offset
            locationManager.requestLocationUpdates(provider, 10000, 100, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);

                    //位置改变时更新经纬度
                    if (null == location) {
                        return;
                    }

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }


            });
        }
    }
}
