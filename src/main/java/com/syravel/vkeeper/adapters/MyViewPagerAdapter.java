/*
 * Supplies the pages of a ViewPager: LoginFragment at position 0 and SetFragment at position 1,
 * each created on first request and cached in a field, so later getItem calls return the same
 * instance. getCount follows Config.TITLE.length, and any position other than 0 or 1 yields null.
 * onDestory drops both cached references.
 */
package com.syravel.vkeeper.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.LoginFragment;
import com.syravel.vkeeper.fragments.SetFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private final Logger logger = LoggerFactory.getLogger(MyViewPagerAdapter.class);
    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    private  LoginFragment loginFragment;
    private  SetFragment setFragment;

    @Override
    public Fragment getItem(int position) {
        logger.debug("getItem is {}",position);
        // Logs each request at debug level before choosing the page by position.
        switch (position){
            case 0:
                if(loginFragment==null){
                    loginFragment = new LoginFragment();
                }
                return loginFragment;
            case 1:
                if(setFragment==null){
                    setFragment = new SetFragment();
                }
                return setFragment;

            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        return Config.TITLE.length;
    }

    /**
     * After this call, the next getItem creates fresh fragment instances instead of returning the
     * old ones.
     */
    public  void onDestory(){
        loginFragment=null;
        setFragment=null;
    }
}
