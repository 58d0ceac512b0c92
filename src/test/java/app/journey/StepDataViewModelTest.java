package app.journey;

import static org.junit.Assert.assertSame;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class StepDataViewModelTest {
    @Test
    public void oneViewModelPerStore() {
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), new ViewModelProvider.NewInstanceFactory());
        assertSame(provider.get(StepDataViewModel.class), provider.get(StepDataViewModel.class));
        org.junit.Assert.assertEquals("Metro Map", org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
