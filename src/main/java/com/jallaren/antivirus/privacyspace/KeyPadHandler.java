/*
 * Handler that, on a message whose arg2 is 0, deletes the last character of the key pad input and
 * refreshes the length counter when showCounter is set.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class KeyPadHandler extends Handler
{
	final KeyPadAdapter adapter;

	KeyPadHandler(KeyPadAdapter keyPadAdapter)
	{
		this.adapter = keyPadAdapter;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.arg2)
		{
			case 0:
			{
				// With one character left the field is cleared; otherwise typedText minus its last
				// character is written back, for example "1234" becomes "123".
				if (this.adapter.inputEdit.getText().toString().length() == 1)
				{
					this.adapter.inputEdit.setText("");
				} else
				{
					this.adapter.inputEdit.setText(this.adapter.typedText.substring(0, -1 + this.adapter.typedText.length()));
					this.adapter.counterView.setText("0/6");
				}
				if (this.adapter.showCounter)
				{
					this.adapter.counterView.setVisibility(View.VISIBLE);
					// Six characters, the maximum, turns the counter red (-65536 is Color.RED);
					// any other length shows white (-1 is Color.WHITE).
					if (this.adapter.inputEdit.getText().toString().length() == 6)
					{
						this.adapter.counterView.setTextColor(-65536);
					} else
					{
						this.adapter.counterView.setTextColor(-1);
					}
					this.adapter.counterView.setText(this.adapter.inputEdit.getText().toString().length() + "/6");
				}
				break;
			}
		}
	}
}
