package il.co.calrivia.activities;

/**
 * The default main screen that the app manager opens once start-up ends. Apps that have their own
 * main activity open it by class name instead.
 */
public class BaseMainActivity extends BaseFragmentActivity {

    @Override
    public String getActivitySimpleName() {
        return getClass().getSimpleName();
    }
}
