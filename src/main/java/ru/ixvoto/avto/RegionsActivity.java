/*
 * Displays the regions layout, with no logic, theme or toolbar setup of its own.
 */
package ru.ixvoto.avto;

import android.os.Bundle;

import common.BaseActivity;

public class RegionsActivity extends BaseActivity
{
    @Override
    public final void onCreate( Bundle p_saved_instance_state )
    {
        super.onCreate( p_saved_instance_state );
        setContentView( R.layout.activity_regions );
    }
}
