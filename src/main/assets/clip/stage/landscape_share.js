{"frames":{"simple_bird_1":{"x":0,"y":0,"w":8,"h":4},"simple_bird_2":{"x":9,"y":0,"w":8,"h":3},"simple_bird_3":{"x":18,"y":0,"w":8,"h":4},"simple_bird_4":{"x":27,"y":0,"w":8,"h":3}}}
